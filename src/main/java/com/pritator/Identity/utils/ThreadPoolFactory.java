/*
 * Hands out one shared pool, created lazily under the class lock on first request, through which
 * callers run Runnables or take queued ones back out.
 */
package com.pritator.Identity.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工厂
 */
public class ThreadPoolFactory {

    private static ThreadPoolProxy mCommonPool;

    public static synchronized ThreadPoolProxy getCommonThreadPool() {
        if (mCommonPool == null) {
            // Three core threads, five at most and a 5000 ms keep-alive; with an unbounded
            // LinkedBlockingQueue, tasks beyond the three core threads wait in the queue instead
            // of starting new threads.
            mCommonPool = new ThreadPoolProxy(3, 5, 5000);
        }
        return mCommonPool;
    }

    public static class ThreadPoolProxy {
        private final ThreadPoolExecutor mPool;

        ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
            mPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }

        public void excute(Runnable runnable) {
            mPool.execute(runnable);
        }

        public boolean remove(Runnable runnable) {
            // Only a task still waiting in the queue is removed; a task that is already running
            // keeps going and false is returned.
            return mPool.remove(runnable);
        }
    }
}
