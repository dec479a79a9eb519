package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;
import android.text.format.DateFormat;

import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.weather.icon.IWeatherIconAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A city's weather: current conditions, daily and hourly forecasts and a warning. Values are kept
 * in metric units (℃, km/h, mbar, km, mm); the show methods give them in the user's units.
 * Times: mills and gmt*Mills are UTC instants; gmtOffsetMills is UTC less the city's clock (-9 h
 * for UTC+9), so an instant less it is the city's clock time read as UTC.
 */
public class WeatherData {

    public boolean canUse;
    public long updateTime;
    public CityData.LId lId;
    public CurrentConditions currentConditions = new CurrentConditions();
    public List<Day> dayForecast = new ArrayList<>();
    public List<Hour> hourForecast = new ArrayList<>();
    public WeatherWarning weatherWarning;

    public WeatherData(Context context) {
    }

    private static WeatherDataUnitManager units() {
        return WeatherDataUnitManager.getInstance();
    }

    static String formatClock(Context context, long localMills) {
        boolean clock24 = units().isClock24Unit();
        SimpleDateFormat format = new SimpleDateFormat(clock24 ? "HH:mm" : "h:mm a", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(localMills);
    }

    public static class CurrentConditions {
        public double temperature;
        public double realFeel;
        public int weatherIcon;
        public String weatherText = "";
        public String humidity = "";
        public double pressure;
        public double visibility;
        public int uvIndex;
        public String windDirection = "";
        public double windSpeed;
        public int aqi = -1;
        public long sunRise;
        public long sunSet;
        public long gmtOffsetMills;

        public int showTemperature(Context context) {
            return units().showTemperature(temperature);
        }

        public int showRealFeel(Context context) {
            return units().showTemperature(realFeel);
        }

        public String showWeatherText(Context context) {
            return weatherText;
        }

        public String showHumidity(Context context) {
            return humidity;
        }

        public String showPressure(Context context) {
            return units().showPressure(pressure);
        }

        public String showVisibility(Context context) {
            return units().showDistance(visibility);
        }

        public String showUvIndex(Context context) {
            return String.valueOf(uvIndex);
        }

        public String showWindDirection(Context context) {
            return windDirection;
        }

        public String showWindSpeed(Context context) {
            return units().showSpeed(windSpeed);
        }

        /** Whether the sun is up now at the city (sunRise and sunSet are times after local midnight). */
        public boolean isLight() {
            if (sunRise == 0 && sunSet == 0) {
                return com.renrafen.lib.weatherdata.utils.DateUtils.isLight(SDKContext.getContext());
            }
            long local = (System.currentTimeMillis() - gmtOffsetMills) % android.text.format.DateUtils.DAY_IN_MILLIS;
            return local > sunRise && local < sunSet;
        }
    }

    public static class Day {
        public DayOrNightTime dayTime = new DayOrNightTime();
        public DayOrNightTime nightTime = new DayOrNightTime();
        public long gmtMills;
        public long localMills;
        public long observationTime;
        public long gmtSunriseMills;
        public long gmtSunsetMills;
        public long gmtOffsetMills;
        public int probabilityOfPrecipitation;

        public String showObservationTime(Context context) {
            return DateFormat.getMediumDateFormat(context).format(observationTime);
        }

        public int showProbabilityOfPrecipitation(Context context) {
            return probabilityOfPrecipitation;
        }

        public String showDayCode(Context context) {
            SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(localMills);
        }

        public String showSunRise(Context context) {
            return formatClock(context, gmtSunriseMills - gmtOffsetMills);
        }

        public String showSunSet(Context context) {
            return formatClock(context, gmtSunsetMills - gmtOffsetMills);
        }
    }

    public static class DayOrNightTime {
        public int weatherIcon;
        public boolean isDay = true;
        public String txtShort = "";
        public double highTemperature;
        public double lowTemperature;

        public String showTxtShort(Context context) {
            return txtShort;
        }

        public int showHighTemperature(Context context) {
            return units().showTemperature(highTemperature);
        }

        public int showLowTemperature(Context context) {
            return units().showTemperature(lowTemperature);
        }

        public int showWeatherIconRes(Context context) {
            return showWeatherIconRes(context, SDKContext.getInstance().getWeatherDataAdapter());
        }

        public int showWeatherIconRes(Context context, IWeatherIconAdapter adapter) {
            return adapter.getIconRes(context, weatherIcon, isDay);
        }
    }

    public static class Hour {
        public long mills;
        public long gmtMills;
        public long gmtOffsetMills;
        public boolean isLight = true;
        public double temperature;
        public int weatherIcon;
        public int precipitation;

        public int showTemperature(Context context) {
            return units().showTemperature(temperature);
        }

        public int showPrecipitation(Context context) {
            return precipitation;
        }

        public String showTime(Context context) {
            return formatClock(context, gmtMills - gmtOffsetMills);
        }

        public int showWeatherIconRes(Context context) {
            return SDKContext.getInstance().getWeatherDataAdapter().getIconRes(context, weatherIcon, isLight);
        }
    }

    public static class WeatherWarning {
        public String type = "";
        public String startTime = "";
        public String endTime = "";
        public String content = "";
        /** Colour resource of the warning's level. */
        public int mBackgroundColor;
    }
}
