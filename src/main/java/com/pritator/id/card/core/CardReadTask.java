/*
 * Performs the same read as the info task, but posts an empty MSG_READ_INFO message, so arg1
 * arrives as zero and the handler can tell success only from the stored card.
 */
package com.pritator.id.card.core;

final class CardReadTask implements Runnable {

    final ReadIdCardUtils utils;

    CardReadTask(ReadIdCardUtils readIdCardUtils) {
        utils = readIdCardUtils;
    }

    public final void run() {
        synchronized (utils.mLock) {
            int iRet = utils.mIdCardReader.readCard();
            if (iRet == 0) {
                utils.mIdCard = utils.mIdCardReader.getIdCard();
            } else
                utils.mIdCard = null;
            utils.mHandler.sendEmptyMessage(ReadIdCardUtils.MSG_READ_INFO);
        }
    }
}
