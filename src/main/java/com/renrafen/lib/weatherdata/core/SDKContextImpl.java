package com.renrafen.lib.weatherdata.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread runner of the SDK's tools.
 */
public class SDKContextImpl {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        sHandler.post(runnable);
    }
}
