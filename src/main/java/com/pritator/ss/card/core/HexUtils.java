/*
 * Converts a hex string to bytes, two characters per byte; an odd final character is dropped, so
 * "1A" and "1A3" both give {0x1A}.
 */
package com.pritator.ss.card.core;

public final class HexUtils {

    /**
     * <pre>
     * msg:用于将16进制数据的字符串形式转为字节数组
     * </pre>
     *
     * @param hexString 待转数据
     * @return 返回转好后的字节数组
     */
    public static byte[] hexToBytes(String hexString) {
        int length = hexString.length() / 2;
        byte[] buffer = new byte[length];
        char[] hexChars = hexString.toCharArray();
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Only 0-9 and uppercase A-F are found by indexOf.
            int left = ((byte) "0123456789ABCDEF".indexOf(hexChars[pos])) << 4;
            int right = ((byte) "0123456789ABCDEF".indexOf(hexChars[pos + 1]));
            buffer[i] = (byte) (left | right);
        }
        return buffer;
    }
}
