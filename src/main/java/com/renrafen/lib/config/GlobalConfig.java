package com.renrafen.lib.config;

import android.content.Context;

/**
 * Holds the application context for library code; the AmberContext provider sets it when the
 * process starts.
 */
public class GlobalConfig {

    private static final GlobalConfig sInstance = new GlobalConfig();

    private Context mGlobalContext;

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    public Context getGlobalContext() {
        return mGlobalContext;
    }

    public void setGlobalContext(Context context) {
        mGlobalContext = context == null ? null : context.getApplicationContext();
    }
}
