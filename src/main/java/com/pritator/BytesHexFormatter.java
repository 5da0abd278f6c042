package com.pritator;

/**
 * 字节数组与十六进制字符串的转换
 */
public final class BytesHexFormatter {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** 每个字节转为两位大写十六进制，如 {0x0A, 0xFF} 得到 "0AFF" */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
