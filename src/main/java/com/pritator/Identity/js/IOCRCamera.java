package com.pritator.Identity.js;

/**
 * Handler that opens the front or back ID-card recognition view.
 */
public interface IOCRCamera {
    void showFrontOCR();

    void showBackOCR();
}
