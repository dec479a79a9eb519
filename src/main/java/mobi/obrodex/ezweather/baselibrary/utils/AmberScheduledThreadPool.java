/*
 * Provides one lazily created, process-wide ScheduledThreadPoolExecutor with five core threads for
 * callers to schedule work on. getInstance builds the singleton with double-checked locking on
 * LOCK, and getScheduledThreadPool hands out the executor.
 */
package mobi.obrodex.ezweather.baselibrary.utils;

import android.support.annotation.NonNull;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 共享的定时线程池
 */
@SuppressWarnings("ALL")
public class AmberScheduledThreadPool {
    private ScheduledExecutorService scheduledThreadPool = null;

    private static AmberScheduledThreadPool OUR_INSTANCE;
    private static final Object LOCK = new Object();

    private AmberScheduledThreadPool() {
        if (scheduledThreadPool == null) {
            scheduledThreadPool = new ScheduledThreadPoolExecutor(5,
                    new ThreadFactory() {
                        private final AtomicInteger threadNumber = new AtomicInteger(0);

                        @Override
                        public Thread newThread(@NonNull Runnable r) {
                            Thread t = new Thread(r);
                            // The counter starts at 0, so the first thread is named "Amber-Thread
                            // 0".
                            t.setName("Amber-Thread " + threadNumber.getAndIncrement());
                            return t;
                        }
                    });
        }
    }

    public static AmberScheduledThreadPool getInstance() {
        if (OUR_INSTANCE == null) {
            // Re-checking inside the lock stops two threads that both saw null from creating
            // separate pools.
            synchronized (LOCK) {
                if (OUR_INSTANCE == null) {
                    OUR_INSTANCE = new AmberScheduledThreadPool();
                }
            }
        }
        return OUR_INSTANCE;
    }

    public ScheduledExecutorService getScheduledThreadPool() {
        return scheduledThreadPool;
    }

}
