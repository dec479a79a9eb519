/*
 * Runs each submitted task on one shared cached pool, which reuses idle threads or creates new
 * ones.
 */
package com.renrafen.lib.caiyun.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtil {
    private static ExecutorService service = Executors.newCachedThreadPool();

    public static void newThread(Runnable runnable) {
        service.execute(runnable);
    }
}
