/* Stand-in for AgentWeb's LogUtils: hands on to android.util.Log. */
package com.just.agentweb;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
