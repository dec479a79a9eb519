package com.dorroto.sdk.amberadsdk;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;

/**
 * A platform whose SDK is started with its app id before it loads.
 */
public interface IAdPlatformCreator {
    void init(Context context, String appId, OnPlatformInitListener listener);
}
