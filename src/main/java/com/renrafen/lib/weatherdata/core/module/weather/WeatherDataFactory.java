package com.renrafen.lib.weatherdata.core.module.weather;

import android.content.Context;

import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.impl.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds WeatherData from a weather server's JSON answer (the same form from every source):
 * lid, gmt_offset (ms, UTC less the local clock), current, daily[], hourly[] and an optional
 * warning; all in metric units and UTC ms. Adds the AQI server's {"aqi": n}.
 */
public class WeatherDataFactory {

    private static final int[] WARNING_COLORS = {R.color._lib_weatherdata_warning_yellow,
            R.color._lib_weatherdata_warning_orange, R.color._lib_weatherdata_warning_red};

    /** @return the weather, or null when the answer cannot be read */
    public static WeatherData creatorData(Context context, CityData cityData, int sourceType, long lid, String result) {
        try {
            JSONObject json = new JSONObject(result);
            WeatherData data = new WeatherData(context);
            long offset = json.getLong("gmt_offset");
            data.lId = new CityData.LId();
            data.lId.id = json.optLong("lid", lid);
            data.lId.lat = cityData.lat;
            data.lId.lng = cityData.lng;

            JSONObject now = json.getJSONObject("current");
            WeatherData.CurrentConditions current = data.currentConditions;
            current.temperature = now.getDouble("temp");
            current.realFeel = now.getDouble("real_feel");
            current.dewPoint = now.getDouble("dew_point");
            current.weatherIcon = now.getInt("icon");
            current.weatherText = now.getString("text");
            current.humidity = String.valueOf(now.getInt("humidity"));
            current.pressure = now.getDouble("pressure");
            current.visibility = now.getDouble("visibility");
            current.uvIndex = now.getInt("uv");
            current.windDirection = now.getString("wind_dir");
            current.windSpeed = now.getDouble("wind_speed");
            current.gmtOffsetMills = offset;

            JSONArray daily = json.getJSONArray("daily");
            for (int i = 0; i < daily.length(); i++) {
                JSONObject item = daily.getJSONObject(i);
                WeatherData.Day day = new WeatherData.Day();
                day.gmtMills = item.getLong("date");
                day.localMills = day.gmtMills - offset;
                day.observationTime = day.gmtMills;
                day.gmtOffsetMills = offset;
                day.gmtSunriseMills = item.getLong("sunrise");
                day.gmtSunsetMills = item.getLong("sunset");
                day.probabilityOfPrecipitation = item.getInt("pop");
                day.dayTime = dayOrNight(item, "day", true);
                day.nightTime = dayOrNight(item, "night", false);
                data.dayForecast.add(day);
            }
            JSONArray hourly = json.getJSONArray("hourly");
            for (int i = 0; i < hourly.length(); i++) {
                JSONObject item = hourly.getJSONObject(i);
                WeatherData.Hour hour = new WeatherData.Hour();
                hour.mills = item.getLong("time");
                hour.gmtMills = hour.mills;
                hour.gmtOffsetMills = offset;
                hour.temperature = item.getDouble("temp");
                hour.weatherIcon = item.getInt("icon");
                hour.precipitation = item.getInt("pop");
                hour.isLight = isLight(data, hour.gmtMills);
                data.hourForecast.add(hour);
            }
            JSONObject warning = json.optJSONObject("warning");
            if (warning != null) {
                data.weatherWarning = new WeatherData.WeatherWarning();
                data.weatherWarning.type = warning.getString("type");
                data.weatherWarning.startTime = warning.getString("start");
                data.weatherWarning.endTime = warning.getString("end");
                data.weatherWarning.content = warning.getString("content");
                data.weatherWarning.mBackgroundColor = WARNING_COLORS[Math.min(Math.max(warning.getInt("level"), 1), 3) - 1];
            }
            data.updateTime = System.currentTimeMillis();
            data.canUse = true;
            return data;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private static boolean isLight(WeatherData data, long gmtMills) {
        for (WeatherData.Day day : data.dayForecast) {
            if (gmtMills > day.gmtSunriseMills && gmtMills < day.gmtSunsetMills) {
                return true;
            }
        }
        return false;
    }

    private static WeatherData.DayOrNightTime dayOrNight(JSONObject item, String part, boolean isDay) throws JSONException {
        WeatherData.DayOrNightTime time = new WeatherData.DayOrNightTime();
        time.isDay = isDay;
        time.weatherIcon = item.getInt(part + "_icon");
        time.txtShort = item.getString(part + "_text");
        time.highTemperature = item.getDouble("high");
        time.lowTemperature = item.getDouble("low");
        return time;
    }

    public static void addAqiData(Context context, WeatherData weatherData, String result) {
        try {
            weatherData.currentConditions.aqi = new JSONObject(result).getInt("aqi");
        } catch (JSONException e) {
            weatherData.currentConditions.aqi = -1;
        }
    }
}
