package com.pritator.Identity.js;

/**
 * Handler that shows the area where the user signs.
 */
public interface ISignature {
    void showSignArea();
}
