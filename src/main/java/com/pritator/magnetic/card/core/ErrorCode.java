/*
 * Integer failure codes for the magnetic card reader; readCard returns 0 on success, and each
 * value here is 0x100 or above, so none can be mistaken for success.
 */
package com.pritator.magnetic.card.core;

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
     * 磁道数目不正确
     */
    public final static int ERR_TRACK_NUM_INCORRECT = 0x103;


    /**
     * 等待刷磁卡超时
     */
    public final static int ERR_SWIP_CARD_TIMEOUT = 0x104;


}
