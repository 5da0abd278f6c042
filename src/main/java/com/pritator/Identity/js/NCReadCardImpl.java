package com.pritator.Identity.js;

/**
 * Handler for the three kinds of NC card reads.
 */
public interface NCReadCardImpl {
    void ReadNCIDCard();

    void ReadNCSSCard();

    void ReadNCMagneticCard();
}
