/*
 * Two background executors plus a main-thread poster.
 */
package com.garralin.cloudquery_jxydxz.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：S 单线程顺序执行，C 线程池并发执行；runOnUiThread 回到主线程
 */
public class ThreadUtil {
    /**
     * Runs tasks one at a time in submit order, so tasks queued here never overlap.
     */
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor();
    /**
     * Creates threads as needed, so tasks run concurrently with no upper bound.
     */
    private static final ExecutorService CACHED = Executors.newCachedThreadPool();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnSubThreadS(Runnable runnable) {
        SINGLE.execute(runnable);
    }

    public static void runOnSubThreadC(Runnable runnable) {
        CACHED.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, even when called on the main thread, so the runnable runs after the
        // current message.
        HANDLER.post(runnable);
    }
}
