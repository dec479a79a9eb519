package com.renrafen.lib.weatherdata.core.module.cityWeather;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the answers of asynchronous calls on the main thread.
 */
class ThreadUtil {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    static void runOnUiThread(Runnable runnable) {
        sHandler.post(runnable);
    }
}
