package com.dorroto.sdk.amberadsdk.utils;

import android.content.Context;

/**
 * The network state as the ad SDK reads it; the app's net library knows it.
 */
public class NetUtil {

    public static boolean hasNetWork(Context context) {
        return com.renrafen.lib.net.NetUtil.hasNetWork(context);
    }

    public static String getNetTypeName(Context context) {
        return com.renrafen.lib.net.NetUtil.getNetTypeName(context);
    }
}
