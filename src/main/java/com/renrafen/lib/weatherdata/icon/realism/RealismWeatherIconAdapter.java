package com.renrafen.lib.weatherdata.icon.realism;

import android.content.Context;

import com.ixrazo.apex.weather.MainActivity;
import com.renrafen.lib.weatherdata.core.module.weather.icon.IWeatherIconAdapter;
import com.renrafen.lib.weatherdata.utils.DateUtils;

/**
 * The realism weather icons: the app's own widget icon set (wic_*), which the widget plug-in
 * entry maps from the weather code.
 */
public class RealismWeatherIconAdapter implements IWeatherIconAdapter {

    @Override
    public int getIconRes(Context context, int weatherIcon, boolean isLight) {
        return new MainActivity().getIconIdByWeatherString(String.valueOf(weatherIcon), isLight);
    }

    @Override
    public int getIconRes(Context context, int weatherIcon) {
        return getIconRes(context, weatherIcon, DateUtils.isLight(context));
    }
}
