/* Stand-in for EToast2's Toast (not served here): hands on to android.widget.Toast. */
package com.mic.etoast2;

import android.content.Context;

public class Toast {
    private final android.widget.Toast mToast;

    private Toast(android.widget.Toast toast) {
        mToast = toast;
    }

    /** @param duration in milliseconds; up to 2 s is a short toast, longer a long one */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(android.widget.Toast.makeText(context, text, length(duration)));
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return new Toast(android.widget.Toast.makeText(context, resId, length(duration)));
    }

    private static int length(int duration) {
        return duration > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT;
    }

    public void show() {
        mToast.show();
    }
}
