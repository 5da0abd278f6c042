/*
 * Runs one card read on the worker thread while holding the shared lock, stores the read card or
 * null, and posts the result code as arg1 to the handler.
 */
package com.pritator.id.card.core;

import android.os.Message;

final class CardInfoTask implements Runnable {

    final ReadIdCardUtils utils;

    CardInfoTask(ReadIdCardUtils readIdCardUtils) {
        utils = readIdCardUtils;
    }

    public final void run() {
        synchronized (utils.mLock) {
            int ret = utils.mIdCardReader.readCard();
            if (ret == 0)
                utils.mIdCard = utils.mIdCardReader.getIdCard();
            else
                utils.mIdCard = null;
            Message message = Message.obtain();
            message.arg1 = ret;
            utils.mHandler.sendMessage(message);
        }
    }
}
