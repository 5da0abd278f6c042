/* Stand-in for AgentWeb's WebListenerManager: what setDownloader returns. */
package com.just.agentweb;

public interface WebListenerManager {
}
