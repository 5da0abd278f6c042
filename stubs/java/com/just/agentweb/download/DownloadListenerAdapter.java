/* Stand-in for AgentWeb's DownloadListenerAdapter: the callbacks of a download, each doing nothing by default. */
package com.just.agentweb.download;

public class DownloadListenerAdapter {

    /** @return true when the app handles the download itself, false to let it be fetched */
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                           long contentLength, AgentWebDownloader.Extra extra) {
        return false;
    }

    public void onBindService(String url, DownloadingService downloadingService) {
    }

    public void onUnbindService(String url, DownloadingService downloadingService) {
    }

    public void onProgress(String url, long loaded, long length, long useTime) {
    }

    public boolean onResult(String path, String url, Throwable e) {
        return false;
    }
}
