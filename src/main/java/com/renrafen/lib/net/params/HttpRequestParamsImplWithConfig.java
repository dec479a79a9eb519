package com.renrafen.lib.net.params;

/**
 * Request parameters with their own timeouts in ms (0 or less: the defaults of NetConfigPreference).
 */
public class HttpRequestParamsImplWithConfig extends HttpRequestParamsImpl {

    private long mConnectTimeout;
    private long mWriteTimeout;
    private long mReadTimeout;

    public HttpRequestParamsImplWithConfig(long connectTimeout, long writeTimeout, long readTimeout) {
        mConnectTimeout = connectTimeout;
        mWriteTimeout = writeTimeout;
        mReadTimeout = readTimeout;
    }

    public long getConnectTimeout() {
        return mConnectTimeout;
    }

    public long getWriteTimeout() {
        return mWriteTimeout;
    }

    public long getReadTimeout() {
        return mReadTimeout;
    }
}
