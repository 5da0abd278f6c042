/* Stand-in for AgentWeb's settings interface: the member the stand-in AgentWeb calls. */
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebView;

public interface IAgentWebSettings {
    WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener);
}
