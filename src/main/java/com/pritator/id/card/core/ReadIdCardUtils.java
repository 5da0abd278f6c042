/*
 * Singleton entry point that runs card reads on one background thread and reports the results
 * through a Handler bound to the constructing thread's Looper. getCardInfo opens the port and
 * queues a CardInfoTask, while checkReadIdCard queues a CardReadTask without opening the port.
 * Both tasks and the open and close calls share mLock, which serialises serial access and writes
 * to mIdCard. MessageCallback reads the listener, callback and card fields from here.
 * closeReadIdCard clears the listeners and pending messages and closes the port.
 */
package com.pritator.id.card.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.pritator.id.card.entity.IDCard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadIdCardUtils {

    static final int MSG_READ_INFO = 10;

    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully built
     * instance.
     */
    private static volatile ReadIdCardUtils instance;
    IdCardReader mIdCardReader;
    Object mLock = new Object();
    IDCard mIdCard;
    Handler mHandler;
    ReadCardStatusListener mCardStatusListener;
    ReadIdCardCallback mCardCallback;
    private Handler.Callback mCallback;
    private ExecutorService mExecutorService;

    private ReadIdCardUtils() {
        mCallback = new MessageCallback(this);
        mIdCardReader = new IdCardReader();
        // A single worker thread runs queued tasks in order, so reads never overlap.
        mExecutorService = Executors.newSingleThreadExecutor();
        mHandler = new Handler(mCallback);
    }

    /**
     * 获取单例
     */
    public static ReadIdCardUtils getInstance() {
        if (instance == null) {
            synchronized (ReadIdCardUtils.class) {
                if (instance == null) {
                    instance = new ReadIdCardUtils();
                }
            }
        }
        return instance;
    }

    public boolean openReadIdCard() {
        synchronized (mLock) {
            return mIdCardReader.openSerial();
        }
    }

    public void checkReadIdCard(ReadCardStatusListener statusListener) {
        mCardStatusListener = statusListener;
        mExecutorService.execute(new CardReadTask(this));
    }

    public void closeReadIdCard() {
        mCardStatusListener = null;
        mCardCallback = null;
        if (mHandler != null) {
            // Drops result messages already queued before the port is closed under the lock.
            mHandler.removeCallbacksAndMessages(null);
        }
        synchronized (mLock) {
            mIdCard = null;
            mIdCardReader.closeSerial();
        }
    }

    /**
     * Returns characters 6 to 13; for example, AAAAAA20000101XXXX gives 20000101. Strings shorter
     * than 18 characters give null, and null input throws.
     */
    public synchronized String getBirthByIdCard(String idCard) {
        if (idCard.length() < 18)
            return null;
        return idCard.substring(6, 14);
    }

    public void getCardInfo(ReadIdCardCallback callBack) {
        mCardCallback = callBack;
        // If opening fails, the callback gets ERR_OPEN_SERIAL_FAIL directly on the calling thread
        // instead of through the handler.
        if (openReadIdCard())
            mExecutorService.execute(new CardInfoTask(this));
        else {
            if (mCardCallback != null)
                mCardCallback.onReadCardFailure(ErrorCode.ERR_OPEN_SERIAL_FAIL);
        }
    }

    public synchronized IDCard getIdCardInfo() {
        return mIdCard;
    }

    /**
     * Writes and decodes the photo on the calling thread, then loads the PNG; returns null when no
     * card or photo is stored.
     */
    public synchronized Bitmap getWltBitmap(final Context context) {
        if (mIdCard != null && mIdCard.getWlt() != null) {
            mIdCardReader.saveWltImage(context);
            return BitmapFactory.decodeFile(mIdCardReader.getWltPath());
        }
        return null;
    }

}
