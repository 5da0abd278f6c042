/*
 * Lazily created singleton that reads card data through one SSCardReaderUtils and reports to a
 * ReadSSCardCallback. Each getCardInfo overload checks device presence, sets a request option on
 * the reader and reads on the calling thread. It then maps the result: 0 goes to
 * onReadCardSuccess, any other code to onReadCardFailure, and no device to onCardNotExisted. PIN
 * change and verification pass straight to the reader.
 */
package com.pritator.ss.card.core;

import android.os.Handler;

import com.pritator.ss.card.entity.RequestOption;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadSSCardUtils {

    /**
     * msg what:开始信息读取
     */
    private static final int MSG_READ_INFO = 0X0000000A;

    /**
     * 信息读取工具单例模式
     */
    private static volatile ReadSSCardUtils instance;

    private Object mLock = new Object();

    private Handler.Callback mCallback;

    private Handler mHandler;

    /**
     * 社保卡信息读取实例：信息读取实现类
     */
    private SSCardReaderUtils mSSCardReader;

    private ExecutorService mExecutorService;

    private ReadSSCardUtils() {
        mCallback = new ReadSSCardHandler(this);
        mSSCardReader = new SSCardReaderUtils();
        mExecutorService = Executors.newSingleThreadExecutor();
        // Handler() without a Looper argument binds to the constructing thread's Looper and throws
        // if that thread has none, so the first getInstance call must come from a Looper thread.
        mHandler = new Handler(mCallback);
    }

    public static ReadSSCardUtils getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (ReadSSCardUtils.class) {
                if (instance == null) {
                    instance = new ReadSSCardUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 更改Pin码
     */
    public boolean UpdateCardPin(final String oldPwd, final String newPwd) {

        return mSSCardReader.changePin(oldPwd, newPwd);
    }

    /**
     * 验证Pin码
     */
    public int VerifyPin(final String pwd) {

        return mSSCardReader.verifyPin(pwd);
    }


    public void getCardInfo(final ReadSSCardCallback callback) {

        if (mSSCardReader.isDevicePresent()) {

            // The option is set on the shared reader before each read, so it applies to this read
            // and stays until the next call replaces it.
            mSSCardReader.setOption(new RequestOption.Builder().build());

            // null passes no id number. The read runs even when callback is null, and its result
            // is then dropped.
            int res = mSSCardReader.readCard(null);
            if (res == 0) {
                if (callback != null) {
                    callback.onReadCardSuccess(mSSCardReader.getCard(), null);
                }
            } else {
                if (callback != null) {
                    callback.onReadCardFailure(res);
                }
            }
        } else {
            if (callback != null)
                callback.onCardNotExisted();
        }
    }

    public void getCardInfo(final RequestOption option, final ReadSSCardCallback callback) {

        if (mSSCardReader.isDevicePresent()) {
            // A null option falls back to the same default that the single-argument overload
            // builds.
            if (option != null) {
                mSSCardReader.setOption(option);
            } else {
                mSSCardReader.setOption(new RequestOption.Builder().build());
            }
            int res = mSSCardReader.readCard(null);
            if (res == 0) {
                if (callback != null) {
                    callback.onReadCardSuccess(mSSCardReader.getCard(), null);
                }
            } else {
                if (callback != null) {
                    callback.onReadCardFailure(res);
                }
            }
        } else {
            if (callback != null)
                callback.onCardNotExisted();
        }
    }


    public void getCardInfo(final String idNum, final RequestOption option, final ReadSSCardCallback callback) {

        if (mSSCardReader.isDevicePresent()) {
            if (option != null) {
                mSSCardReader.setOption(option);
            } else {
                mSSCardReader.setOption(new RequestOption.Builder().build());
            }
            // Same flow as the other overloads, except idNum goes to readCard.
            int res = mSSCardReader.readCard(idNum);
            if (res == 0) {
                if (callback != null) {
                    callback.onReadCardSuccess(mSSCardReader.getCard(), null);
                }
            } else {
                if (callback != null) {
                    callback.onReadCardFailure(res);
                }
            }
        } else {
            if (callback != null)
                callback.onCardNotExisted();
        }
    }


}
