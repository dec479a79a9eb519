package com.dorroto.sdk.amberadsdk.network;

import com.renrafen.lib.net.NetUtil;

/**
 * The ad SDK's server addresses; the one setting (NetUtil.serverUrl) points them at a replacement.
 */
public class UrlCfg {

    private static final String AD_LOG_URL = "https://ad-log.example.com/ad/log";

    private static final UrlCfg sInstance = new UrlCfg();

    public static UrlCfg getInstance() {
        return sInstance;
    }

    /** Where the ad SDK's own events are sent, each as a GET with its name in _eventName. */
    public String getAdLogUrl() {
        return NetUtil.serverUrl(AD_LOG_URL);
    }
}
