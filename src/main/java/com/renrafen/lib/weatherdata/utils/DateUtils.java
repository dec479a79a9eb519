package com.renrafen.lib.weatherdata.utils;

import android.content.Context;

import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time helpers of the SDK.
 */
public class DateUtils {

    /** Whether it is day on this device's clock (6:00 to 18:00). */
    public static boolean isLight(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }

    /** The clock time of mills as "HH:mm", or "hh:mm" when the user chose 12 hours and !force24. */
    public static String getClockOnFormatString(Context context, boolean force24, long mills) {
        boolean clock24 = force24 || WeatherDataUnitManager.getInstance().isClock24Unit();
        return new SimpleDateFormat(clock24 ? "HH:mm" : "hh:mm", Locale.US).format(mills);
    }

    /** Index of the hourly forecast entry of the present hour, 0 when there is none. */
    public static int getHourOffset(WeatherData weatherData) {
        long now = System.currentTimeMillis();
        for (int i = 0; weatherData != null && i < weatherData.hourForecast.size(); i++) {
            long start = weatherData.hourForecast.get(i).mills;
            if (now >= start && now < start + android.text.format.DateUtils.HOUR_IN_MILLIS) {
                return i;
            }
        }
        return 0;
    }
}
