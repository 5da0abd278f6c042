package com.pritator.magnetic.card.core;

public class ReadMagneticCardUtils {

    /**
     * 信息读取工具单例模式
     */
    private static volatile ReadMagneticCardUtils instance;

    /**
     * 磁卡信息读取实例：信息读取实现类
     */
    private MagneticCardReader mMagneticCardReader;

    private ReadMagneticCardUtils() {
        mMagneticCardReader = new MagneticCardReader();
    }

    public static ReadMagneticCardUtils getInstance() {
        if (instance == null) {
            synchronized (ReadMagneticCardUtils.class) {
                if (instance == null) {
                    instance = new ReadMagneticCardUtils();
                }
            }
        }
        return instance;
    }


    /**
     * <pre>
     *     获取磁卡信息
     * </pre>
     *
     * @param callback 读取信息回调
     * @param timeout 刷卡等待超时时间
     */
    public void getCardInfo(ReadMagneticCardCallback callback, int timeout) {
        // With a null callback nothing is read, so the serial port is never opened.
        if (callback != null) {

            //读取卡信息
            int res = mMagneticCardReader.readCard(timeout);
            //读卡成功，回调成功接口
            if (res == 0) {
                // Each read fills a new card object, so a track this read leaves unset is null.
                callback.onReadCardSuccess(mMagneticCardReader.getCard(), null);
            }
            //读卡失败，回调失败接口
            else {
                callback.onReadCardFailure(res);
            }
        }
    }
}
