package com.dorroto.sdk.amberadsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renrafen.lib.config.GlobalConfig;

/**
 * Reads the app's manifest meta-data.
 */
public class Utils {

    private static Bundle metaData() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getStringMetaData(String key) {
        Bundle metaData = metaData();
        return metaData == null ? null : metaData.getString(key);
    }
}
