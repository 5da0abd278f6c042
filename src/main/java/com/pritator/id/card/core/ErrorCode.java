/*
 * Integer result codes returned by IdCardReader.readCard and passed to callbacks, where zero means
 * success. Codes in the 256 range concern the serial port and codes in the 512 range concern the
 * reading steps.
 */
package com.pritator.id.card.core;

/**
 * 错误码常量池
 */
@SuppressWarnings("WeakerAccess")
public class ErrorCode {

    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static final int ERR_WRITE_SERIAL_FAIL = 257;
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static final int ERR_READ_SERIAL_FAIL = 258;
    public static final int ERR_OPEN_SERIAL_FAIL = 256;
    @SuppressWarnings("unused")
    public static final int ERR_GET_SAFE_VERSION_FAIL = 512;
    public static final int ERR_START_FIND_CARD_FAIL = 513;
    public static final int ERR_SELECT_CARD_FAIL = 514;
    public static final int ERR_READ_BASE_MSG = 515;
}
