/*
 * Sends tasks either to the shared pool from ThreadPoolFactory or to the thread that owns handler.
 */
package com.pritator.Identity.utils;

import android.os.Handler;

public class ThreadPoolUtil {

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that first loads
	 * this class; runTaskInUIThread reaches the main thread only if that happens there.
	 */
	public static Handler handler = new Handler();

	public static void runTaskInThread(Runnable runnable) {
		ThreadPoolFactory.getCommonThreadPool().excute(runnable);
	}

	public static void runTaskInUIThread(Runnable runnable) {
		handler.post(runnable);
	}

	public static boolean removeTask(Runnable runnable) {
		return ThreadPoolFactory.getCommonThreadPool().remove(runnable);
	}
}
