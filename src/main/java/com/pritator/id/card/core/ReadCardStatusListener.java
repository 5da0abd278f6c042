/*
 * Receives true when a read stored a card, and false otherwise.
 */
package com.pritator.id.card.core;

@SuppressWarnings("WeakerAccess")
public interface ReadCardStatusListener {

    void checkReadCardStatus(boolean cardRead);
}
