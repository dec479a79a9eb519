/*
 * Starts the PubNative Lite SDK at most once through a synchronized singleton guarded by hasInit.
 * The appId falls back to AdConfigManager when the argument is empty.
 */
package com.dorroto.sdk.amberadsdk.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.config.AdConfigManager;

import net.pubnative.lite.sdk.PNLite;

public class PubNativeUtils {
    private static PubNativeUtils sINSTANCE = new PubNativeUtils();
    private volatile boolean hasInit = false;

    private PubNativeUtils() {
    }

    public static PubNativeUtils getInstance() {
        return sINSTANCE;
    }

    public synchronized void initPubNative(Context context, String appId) {
        if (!hasInit) {
            if (TextUtils.isEmpty(appId)) {
                appId = AdConfigManager.getInstance(context).getPubNativeAppId();
                if (TextUtils.isEmpty(appId)) {
                    return;
                }
            }

            // PNLite needs an Application, so the application context is cast. This relies on
            // getApplicationContext returning the Application instance.
            PNLite.initialize(appId, (Application) context.getApplicationContext());
            hasInit = true;
        }
    }
}
