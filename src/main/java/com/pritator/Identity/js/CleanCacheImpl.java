package com.pritator.Identity.js;

/**
 * Handler that clears the WebView cache when asked.
 */
public interface CleanCacheImpl {
    void ClearWebViewCache();
}
