/*
 * Stand-in for the OkGo HTTP library (not served here): OkGo.<T>get(url).execute(callback) does the
 * GET on OkHttp's own threads and calls back on the main thread; an HTTP error status or a failed
 * connection goes to onError.
 */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static class GetRequest<T> {
        private final String url;

        GetRequest(String url) {
            this.url = url;
        }

        public void execute(final StringCallback callback) {
            CLIENT.newCall(new okhttp3.Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed call reaches onError with only a null body, unlike OkGo, whose
                    // Response also carries the exception through getException().
                    post(callback, new Response<String>(null), false);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    try {
                        post(callback, new Response<>(response.body().string()), response.isSuccessful());
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private void post(final StringCallback callback, final Response<String> response, final boolean success) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                }
            });
        }
    }
}
