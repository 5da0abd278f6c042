/* Stand-in for AgentWeb's DownloadingService: the handle of a running download that the app keeps. */
package com.just.agentweb.download;

public interface DownloadingService {
}
