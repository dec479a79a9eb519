package com.dorroto.sdk.amberadsdk.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id as the ad SDK's events name it.
 */
public class IdUtil {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
