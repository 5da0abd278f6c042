/*
 * Integer failure codes for serial-port and PIN verification errors; each is 0x100 or above, so
 * none equals the 0 that ReadSSCardUtils treats as success.
 */
package com.pritator.ss.card.core;

public class ErrorCode {

    /**
     * 打开串口失败
     */
    public final static int ERR_OPEN_SERIAL_FAIL = 0x100;

    /**
     * 写串口失败
     */
    public final static int ERR_WRITE_SERIAL_FAIL = 0x101;

    /**
     * 读串口失败
     */
    public final static int ERR_READ_SERIAL_FAIL = 0x102;

    /**
     * 验证Pin码返回错误
     */
    public final static int ERR_VERIFY_PIN_FAIL = 0x103;

}
