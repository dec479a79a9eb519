/*
 * Maps a numeric weather icon code to a drawable resource, choosing day or night art for sunny and
 * cloudy codes and a fixed image for the others. The two-argument overload asks DateUtils whether
 * it is light now and delegates to the three-argument version.
 */
package com.renrafen.lib.apex.weather.utils;

import android.content.Context;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.weatherdata.core.module.weather.icon.IWeatherIconAdapter;
import com.renrafen.lib.weatherdata.utils.DateUtils;

/**
 * Apex Weather的自带的天气Icon处理类，如果用户自己实现了icon加载逻辑那么就不需要使用了
 */
public class ApexWeatherIconAdapter implements IWeatherIconAdapter {

    @Override
    public int getIconRes(Context context, int iconCode, boolean isLight) {
        // Codes with no case (9, 10, 27, 28, anything below 1 or above 44) keep this
        // unknown-weather drawable.
        int res=R.drawable.lib_wic_unkown;
        // Only codes 1 and 33 (sunny or clear night) and codes 2-4, 6-8, 34-36 and 38 (cloudy day
        // or night) depend on isLight; every other case ignores it.
        switch (iconCode) {
            case 1:
            case 33:
                res=isLight?R.drawable.lib_wic_sunny:R.drawable.lib_wic_clear_night;
                break;
            case 2:
                res=isLight?R.drawable.lib_wic_cloudy_d:R.drawable.lib_wic_cloudy_n;
                break;
            case 3:
            case 4:
                res=isLight?R.drawable.lib_wic_cloudy_d:R.drawable.lib_wic_cloudy_n;
                break;
            case 5:
                res=R.drawable.lib_wic_fog_mist;
                break;
            case 6:
            case 7:
            case 8:
                res=isLight?R.drawable.lib_wic_cloudy_d:R.drawable.lib_wic_cloudy_n;
                break;
            case 11:
                res=R.drawable.lib_wic_fog_mist;
                break;
            // Codes 12, 14, 39, 41 and 42 share the drizzle icon, while 13, 15, 18 and 40 use the
            // rain icon.
            case 12:
                res=R.drawable.lib_wic_drizzle;
                break;
            case 18:
            case 13:
            case 15:
                res=R.drawable.lib_wic_rain;
                break;
            case 14:
                res=R.drawable.lib_wic_drizzle;
                break;
            case 16:
                res=R.drawable.lib_wic_thunder;
                break;
            case 17:
                res=R.drawable.lib_wic_thunder;
                break;
            case 19:
            case 23:
            case 20:
            case 21:
            case 22:
                res=R.drawable.lib_wic_snow;
                break;
            case 24:
            case 25:
                res=R.drawable.lib_wic_hail;
                break;
            case 26:
                res=R.drawable.lib_wic_sleet;
                break;
            case 29:
                res=R.drawable.lib_wic_sleet;
                break;
            case 30:
                res=R.drawable.lib_wic_hot;
                break;
            case 31:
                res=R.drawable.lib_wic_cold;
                break;
            case 32:
                res=R.drawable.lib_wic_storm;
                break;
            case 34:
            case 35:
            case 36:
            case 38:
                res=isLight?R.drawable.lib_wic_cloudy_d:R.drawable.lib_wic_cloudy_n;
                break;
            case 37:
                res=R.drawable.lib_wic_fog_mist;
                break;
            case 39:
            case 41:
            case 42:
                res=R.drawable.lib_wic_drizzle;
                break;
            case 40:
                res=R.drawable.lib_wic_rain;
                break;
            case 43:
            case 44:
                res=R.drawable.lib_wic_snow;
                break;

        }
        return res;
    }

    @Override
    public int getIconRes(Context context, int iconCode) {
        // The Context is needed here only to decide day or night; the switch itself never reads
        // it.
        return getIconRes(context,iconCode, DateUtils.isLight(context));
    }
}
