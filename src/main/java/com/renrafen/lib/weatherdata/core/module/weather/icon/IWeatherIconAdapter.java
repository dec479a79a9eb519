package com.renrafen.lib.weatherdata.core.module.weather.icon;

import android.content.Context;

/**
 * Maps a weather code (1-44) to an icon drawable of the app.
 */
public interface IWeatherIconAdapter {
    int getIconRes(Context context, int weatherIcon, boolean isLight);

    int getIconRes(Context context, int weatherIcon);
}
