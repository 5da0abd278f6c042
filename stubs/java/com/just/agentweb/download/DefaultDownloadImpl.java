/*
 * Stand-in for AgentWeb's DefaultDownloadImpl: the WebView's download listener. When the page
 * starts a download and onStart returns false, the file is fetched over HTTP (OkHttp, with the
 * Extra's headers and timeouts) into the app's download folder on a background thread; the
 * callbacks run on the main thread.
 */
package com.just.agentweb.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultDownloadImpl implements DownloadListener, DownloadingService {

    private final Activity mActivity;
    private final DownloadListenerAdapter mListener;
    private final DownloadListenerAdapter mDownloadingListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DefaultDownloadImpl(Activity activity, DownloadListenerAdapter listener,
                                DownloadListenerAdapter downloadingListener) {
        mActivity = activity;
        mListener = listener;
        mDownloadingListener = downloadingListener;
    }

    /**
     * The webView and permissionInterceptor arguments are ignored in this stub, so a download
     * starts without any storage permission check, unlike AgentWeb's DefaultDownloadImpl, which
     * checks that permission through the interceptor before downloading.
     */
    public static DefaultDownloadImpl create(Activity activity, WebView webView, DownloadListenerAdapter listener,
                                             DownloadListenerAdapter downloadingListener,
                                             PermissionInterceptor permissionInterceptor) {
        return new DefaultDownloadImpl(activity, listener, downloadingListener);
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        final AgentWebDownloader.Extra extra = new AgentWebDownloader.Extra();
        if (mListener.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)) {
            return;
        }
        final File file = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                URLUtil.guessFileName(url, contentDisposition, mimetype));
        mDownloadingListener.onBindService(url, this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    fetch(url, extra, file);
                } catch (IOException e) {
                    error = e;
                }
                final Throwable result = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onResult(result == null ? file.getPath() : null, url, result);
                        mDownloadingListener.onUnbindService(url, DefaultDownloadImpl.this);
                    }
                });
            }
        }, "agentweb-download").start();
    }

    private void fetch(final String url, AgentWebDownloader.Extra extra, File file) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(extra.connectTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(extra.blockMaxTime, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : extra.headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        final long start = SystemClock.elapsedRealtime();
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            final long length = response.body().contentLength();
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long loaded = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    loaded += n;
                    final long done = loaded;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDownloadingListener.onProgress(url, done, length, SystemClock.elapsedRealtime() - start);
                        }
                    });
                }
            }
        }
    }
}
