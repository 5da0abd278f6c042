package com.pritator.id.card.core;

final class CardReadTask implements Runnable {

    final ReadIdCardUtils utils;

    CardReadTask(ReadIdCardUtils readIdCardUtils) {
        utils = readIdCardUtils;
    }

    public final void run() {
        synchronized (utils.mLock) {
            long beforeReadCard = System.currentTimeMillis();
            new StringBuilder("Before read card===").append(System.currentTimeMillis());
            int iRet = utils.mIdCardReader.readCard();
            if (iRet == 0) {
                utils.mIdCard = utils.mIdCardReader.getIdCard();
            } else
                utils.mIdCard = null;
            long afterReadCard = System.currentTimeMillis();
            new StringBuilder("Delta Time===").append(afterReadCard - beforeReadCard);
            utils.mHandler.sendEmptyMessage(ReadIdCardUtils.MSG_READ_INFO);
        }
    }
}
