/*
 * Maps the same numeric weather codes as the icon adapter to background drawables, with day and
 * night variants only for sunny and cloudy codes.
 */
package com.renrafen.lib.apex.weather.utils;

import com.renrafen.lib.apex.R;

public class BackgroundLoader {

    public static int getBackgroundRes(int code, boolean isLight) {
        // Codes 9, 10, 27 and 28, and any value outside 1 to 44, fall through to this unknown
        // background.
        int res = R.drawable.bg_unkown;
        switch (code) {
            case 1:
            case 33:
                res = isLight ? R.drawable.bg_sunny : R.drawable.bg_clear_night;
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 34:
            case 35:
            case 36:
            case 38:
                res = isLight ? R.drawable.bg_cloudy_d : R.drawable.bg_cloudy_n;
                break;
            case 5:
            case 11:
                res = R.drawable.bg_fog;
                break;
            // Unlike the icon adapter, drizzle codes 12, 14, 39, 41 and 42 get the same rain
            // background as 13, 15, 18 and 40.
            case 12:
            case 14:
            case 41:
            case 42:
            case 39:
                res = R.drawable.bg_rain;
                break;
            case 13:
            case 18:
            case 15:
            case 40:
                res = R.drawable.bg_rain;
                break;
            case 16:
            case 17:
                res = R.drawable.bg_thunder;
                break;
            case 19:
            case 23:
            case 20:
            case 21:
            case 22:
            case 43:
            case 44:
                res = R.drawable.bg_snow;
                break;
            case 24:
            case 25:
                res = R.drawable.bg_hail;
                break;
            case 26:
            case 29:
                res = R.drawable.bg_sleet;
                break;
            // Codes 30 and 31 map to the hot and cold backgrounds and 32 to storm; none of these
            // depend on isLight.
            case 30:
                res = R.drawable.bg_so_hot;
                break;
            case 31:
                res = R.drawable.bg_so_cold;
                break;
            case 32:
                res = R.drawable.bg_storm;
                break;
            case 37:
                res = R.drawable.bg_fog;
                break;
        }
        return res;
    }
}
