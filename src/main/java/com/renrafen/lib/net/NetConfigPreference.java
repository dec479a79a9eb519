/*
 * Keeps the three network timeouts, in milliseconds, in a private preference table, with defaults
 * of 10000 for connect, 10000 for write and 20000 for read. HttpManager reads them whenever a
 * caller passes a timeout of zero or less.
 */
package com.renrafen.lib.net;

import android.content.Context;

import com.renrafen.lib.storage.impl.AbsConfigSharedPreference;

/**
 * Description:
 * 延迟等存储
 */

public class NetConfigPreference extends AbsConfigSharedPreference {

    private Context context;
    private static NetConfigPreference mInstance;

    public NetConfigPreference(Context context) {
        super(context);
    }

    /**
     * Lazy singleton built with the first context passed in; later contexts are ignored.
     */
    public static NetConfigPreference getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NetConfigPreference.class) {
                if (mInstance == null) {
                    mInstance = new NetConfigPreference(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    protected String getTabName(Context context) {
        return "__toollib_net_config";
    }

    @Override
    protected int getTabMode(Context context) {
        return Context.MODE_PRIVATE;
    }

    private final String CONNECT_TIMEOUT = "connect_timeout";

    public long getConnectTimeout() {
        return getConfig(context, CONNECT_TIMEOUT, 10 * 1000L);
    }

    /**
     * A new value affects only clients built afterwards; the shared client in HttpManager keeps
     * the timeouts it was built with.
     */
    public void setConnectTimeout(long lv) {
        setConfig(context, CONNECT_TIMEOUT, lv);
    }

    private final String WRITE_TIMEOUT = "write_timeout";
    public long getWriteTimeout() {
        return getConfig(context, WRITE_TIMEOUT, 10 * 1000L);
    }
    public void setWriteTimeout(long lv) {
        setConfig(context, WRITE_TIMEOUT, lv);
    }

    private final String READ_TIMEOUT = "read_timeout";
    public long getReadTimeout() {
        return getConfig(context, READ_TIMEOUT, 20 * 1000L);
    }
    public void setReadTimeout(long lv) {
        setConfig(context, READ_TIMEOUT, lv);
    }
}
