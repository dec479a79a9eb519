package com.renrafen.lib.storage.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of a preferences file: subclasses name the file and its mode, and read and write their
 * values through getConfig and setConfig. A null context falls back to the one given at creation.
 */
public abstract class AbsConfigSharedPreference {

    private final Context mContext;

    public AbsConfigSharedPreference(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    protected abstract String getTabName(Context context);

    protected abstract int getTabMode(Context context);

    private SharedPreferences preferences(Context context) {
        Context use = context == null ? mContext : context;
        return use.getSharedPreferences(getTabName(use), getTabMode(use));
    }

    protected boolean getConfig(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    protected int getConfig(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    protected long getConfig(Context context, String key, long defValue) {
        return preferences(context).getLong(key, defValue);
    }

    protected String getConfig(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    protected void setConfig(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    protected void setConfig(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    protected void setConfig(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    protected void setConfig(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
