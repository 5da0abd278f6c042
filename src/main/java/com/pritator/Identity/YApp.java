/*
 * Keeps the running Application in a static Context, set in onCreate, for code that has no Context
 * of its own.
 */
package com.pritator.Identity;

import android.app.Application;
import android.content.Context;

/**
 * 应用程序入口，保存全局 Context
 */
public class YApp extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }
}
