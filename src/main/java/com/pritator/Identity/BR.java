/*
 * Data-binding constants class whose only member is the zero-valued field _all.
 */
package com.pritator.Identity;

/**
 * GENERATED
 */
public class BR {
    public static final int _all = 0;
}
