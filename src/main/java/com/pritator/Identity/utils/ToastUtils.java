/*
 * Shows toasts through the etoast2 Toast class, taking the text as a string or a resource id,
 * always with the duration argument 1000.
 */
package com.pritator.Identity.utils;

import android.app.Activity;
import android.content.Context;

import com.mic.etoast2.Toast;

public class ToastUtils {
    public static void showToast(Context iContext, String iMessage) {
        Toast.makeText(iContext, iMessage, 1000).show();
    }

    public static void showToast(Context iContext, int iMessage) {
        Toast.makeText(iContext, iMessage, 1000).show();
    }

    public static void showToastOnUiThread(final Activity activity, final int resId) {
        // runOnUiThread runs the toast at once when already on the UI thread and posts it
        // otherwise, so these two helpers can be called from worker threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(activity, resId);
            }
        });
    }
    public static void showToastOnUiThread(final Activity activity, final String info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(activity, info);
            }
        });
    }
}
