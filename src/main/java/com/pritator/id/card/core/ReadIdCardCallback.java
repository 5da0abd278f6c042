/*
 * Reports the outcome of getCardInfo: a card, an ErrorCode value, or no card found.
 */
package com.pritator.id.card.core;

import com.pritator.id.card.entity.IDCard;

public interface ReadIdCardCallback {
    void onReadCardSuccess(IDCard idCard, Object extra);

    void onReadCardFailure(int errorCode);

    void onCardNotExisted();
}
