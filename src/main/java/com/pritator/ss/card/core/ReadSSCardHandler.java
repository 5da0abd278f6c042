package com.pritator.ss.card.core;

import android.os.Handler;
import android.os.Message;

/**
 * Handler callback that returns false for every message, leaving each one to the Handler's own
 * handleMessage.
 */
final class ReadSSCardHandler implements Handler.Callback {
    final ReadSSCardUtils utils;

    ReadSSCardHandler(ReadSSCardUtils utils) {
        this.utils = utils;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        return false;
    }
}
