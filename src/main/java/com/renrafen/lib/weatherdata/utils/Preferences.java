/*
 * Tracks whether a one-time location statistic still needs sending, using a flag in the default
 * shared preferences together with the app's open count and update state.
 */
package com.renrafen.lib.weatherdata.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renrafen.lib.appuser.AppUseInfo;

public class Preferences {

    private static final String HAS_SEND_LOCATION_STATISTICAL = "has_send_location_statistical";

    public static boolean getNeedSendLocationStatistical(Context context) {
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
        // True only while the app was opened at most once, not updated, and the flag is unset.
        int appUserCount = AppUseInfo.getInstance(context).getOpenCount();
        // 第一次启动，且没有更新
        return appUserCount <= 1 && !share.getBoolean(HAS_SEND_LOCATION_STATISTICAL, false)
                && !AppUseInfo.getInstance(context).hasUpdate(context);
    }

    @SuppressLint("ApplySharedPref")
    public static void setHasSendLocationStatistical(Context context) {
        final SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously, so the flag is stored when this returns; the apply() lint
        // warning is suppressed above.
        share.edit().putBoolean(HAS_SEND_LOCATION_STATISTICAL, true).commit();
    }
}
