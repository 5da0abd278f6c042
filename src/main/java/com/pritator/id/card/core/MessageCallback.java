/*
 * Runs on the handler's thread after a read task posts a message. It first tells the status
 * listener whether a card was stored. It then reports to the card callback either the card, a
 * missing card when the find-card step failed, or the arg1 error code.
 */
package com.pritator.id.card.core;

import android.os.Handler;
import android.os.Message;

final class MessageCallback implements Handler.Callback {

    final ReadIdCardUtils utils;

    MessageCallback(ReadIdCardUtils readIdCardUtils) {
        utils = readIdCardUtils;
    }

    public final boolean handleMessage(Message message) {
        if (utils.mCardStatusListener != null)
            utils.mCardStatusListener.checkReadCardStatus(utils.mIdCard != null);
        if (utils.mIdCard != null) {
            if (utils.mCardCallback != null)
                utils.mCardCallback.onReadCardSuccess(utils.mIdCard, null);
        } else {
            int errorCode = message.arg1;
            if (utils.mCardCallback != null) {
                if (errorCode == ErrorCode.ERR_START_FIND_CARD_FAIL)
                    utils.mCardCallback.onCardNotExisted();
                else
                    utils.mCardCallback.onReadCardFailure(message.arg1);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
