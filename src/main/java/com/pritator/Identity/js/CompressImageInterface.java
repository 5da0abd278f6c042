package com.pritator.Identity.js;

/**
 * Callback signalling that an image compression has finished.
 */
public interface CompressImageInterface {

    void compressComplete();

}
