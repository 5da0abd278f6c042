/*
 * Declares an empty package-private final class with no members or behavior.
 */
package com.pritator.id.card.entity;

final class CardEntityHelper {
}
