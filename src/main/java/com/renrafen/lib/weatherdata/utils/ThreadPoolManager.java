package com.renrafen.lib.weatherdata.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads on which the SDK fetches and stores data.
 */
public class ThreadPoolManager {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void runThread(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
