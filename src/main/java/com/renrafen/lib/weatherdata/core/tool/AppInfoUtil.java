package com.renrafen.lib.weatherdata.core.tool;

import android.content.Context;

import com.renrafen.lib.tools.AppUtil;

/**
 * The app's version as sent to the geocoding server.
 */
class AppInfoUtil {

    static String getVersion(Context context) {
        return AppUtil.getVersionName(context);
    }
}
