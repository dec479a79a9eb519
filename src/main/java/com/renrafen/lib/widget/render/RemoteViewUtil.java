/*
 * Renders the home-screen weather widget from an installed theme package. updateWidget finds the
 * widget instances and reads the theme's settings, then applies either a layout supplied by the
 * theme or a fixed prompt layout for themes that are not free. For a theme layout, setAllData
 * stores the theme package in the themePkgName field and runs a series of setters. Each setter
 * looks up a view id by name inside the theme and fills it with values from the SDK's current city
 * weather. Clock digits and the current temperature are drawn into bitmaps using the theme's
 * color, size and typeface, and icons and backgrounds come from methods on the theme's
 * MainActivity, with the SDK adapter as fallback.
 */
package com.renrafen.lib.widget.render;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitUtil;
import com.renrafen.lib.weatherdata.utils.DateUtils;
import com.renrafen.lib.widget.R;
import com.renrafen.lib.widget.ReflectUtil;
import com.renrafen.lib.widget.WidgetProvider;
import com.renrafen.lib.widget.WidgetUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RemoteViewUtil {
    private static final String TAG = RemoteViewUtil.class.getSimpleName();

    /**
     * Extra keys put on the root-click intent. They carry the host package and the theme package
     * to whichever activity handles WIDGET_ROOT_VIEW_CLICK_ACTION.
     */
    public static final String EXTRA_MAIN_PKG = "extra_main_pkg";
    public static final String EXTRA_THEME_PKG = "extra_theme_pkg";
    /**
     * Custom activity action fired when the theme's "widgetlayout" root view is tapped. The intent
     * is limited to the host package.
     */
    public static final String WIDGET_ROOT_VIEW_CLICK_ACTION = "com.renrafen.lib.widget.click.rootview";

    /**
     * Package of the theme in use. setAllData sets it first, and every setter and bitmap helper
     * reads it, so none of them work before setAllData has run. Each update creates a fresh
     * instance, so the value never carries over from an earlier theme.
     */
    private String themePkgName;

    /**
     * Fills a theme-supplied RemoteViews in place and returns that same object. The click action
     * is applied before the weather checks, so a tap still works when no weather is available.
     * setTime, setWeek and setDate are not wrapped in a try here, so an exception from them leaves
     * setAllData and reaches the handler in updateWidget.
     */
    private RemoteViews setAllData(final Context context, RemoteViews mRemoteViews) {
        themePkgName = ReflectUtil.getUsingThemePkg(context);
        // With no theme package, whether null or empty, the views are returned untouched, without
        // even a click handler.
        if (TextUtils.isEmpty(themePkgName)) {
            return mRemoteViews;
        }
        setLayoutClickAction(context, mRemoteViews);
        CityWeather cw = SDKContext.getInstance().getCityWeatherManager().getCurrentCityWeatherSync();
        // No current city: only the click action has been applied at this point.
        if (cw == null) {
            return mRemoteViews;
        }
        WeatherData wd = cw.weatherData;
        // weather data can not use
        if (!wd.canUse) {
            // update weather data, show only time and date
            SDKContext.getInstance().getCityWeatherManager().updateCityWeather(cw);
            // Passing null makes the three time setters use System.currentTimeMillis instead of
            // the weather data's time. The early return leaves every weather view as the layout
            // defines it.
            setTime(context, mRemoteViews, null);
            setWeek(context, mRemoteViews, null);
            setDate(context, mRemoteViews, null);
            return mRemoteViews;
        } else {
            setTime(context, mRemoteViews, wd);
            setWeek(context, mRemoteViews, wd);
            setDate(context, mRemoteViews, wd);
        }
        // isContain4_2 is read from the theme's own resources, and when it is true the multi-day
        // forecast is skipped. If the bool is missing or the lookup throws, the catch is reached
        // before setForecast runs, so the forecast is skipped in that case as well.
        try {
            boolean isContain4_2 = ReflectUtil.getUsingThemeContext(context, themePkgName)
                    .getResources().getBoolean(ReflectUtil.getResourceId(context, "isContain4_2",
                            "bool", themePkgName));
            if (!isContain4_2) {
                setForecast(context, mRemoteViews, wd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each of the remaining setters catches its own exceptions and NoSuchFieldError. A view
        // the theme lacks, or a missing data field, therefore affects only that one setter and not
        // the ones after it.
        setAddress(context, mRemoteViews, cw);
        setTemp(context, mRemoteViews, wd);
        setHighLowTemp(context, mRemoteViews, wd);
        setSunriseSunset(context, mRemoteViews, wd);
        setCondition(context, mRemoteViews, wd);
        setHumidity(context, mRemoteViews, wd);
        setWindSpeed(context, mRemoteViews, wd);
        setRealFeel(context, mRemoteViews, wd);
        setUV(context, mRemoteViews, wd);
        setPressure(context, mRemoteViews, wd);
        setWeatherIcon(context, mRemoteViews, wd);
        setWidgetBg(context, mRemoteViews, wd);
        setPrecipitation(context, mRemoteViews, wd);
        setDewPoint(context, mRemoteViews, wd);
        setVisibility(context, mRemoteViews, wd);

        return mRemoteViews;
    }

    /**
     * set Time
     *
     * @param wd if wd is null, the current time is used
     */
    private void setTime(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        String sTime;
        if (wd != null) {
            sTime = wd.getLocalCurrentClockOnFormat(context, true);
        } else {
            sTime = DateUtils.getClockOnFormatString(context, true, System.currentTimeMillis());
        }
        // The slicing assumes the string starts with two hour digits, a separator and two minute
        // digits. For example, "09:05 PM" yields 0, 9, 0 and 5, and the separator at index 2 is
        // replaced below by a literal colon. A string shorter than five characters throws here,
        // and nothing in setTime catches it.
        String time1 = sTime.substring(0, 1);
        String time2 = sTime.substring(1, 2);
        String time4 = sTime.substring(3, 4);
        String time5 = sTime.substring(4, 5);

        // The API level chooses between the two sets of clock view names below.
        int api_lv = getUsingThemeApiLv(context);
        Context usingTheme = ReflectUtil.getUsingThemeContext(context, themePkgName);
        TextConfig textConfig = new TextConfig();
        try {
            // Uses the theme's "widget_clock_color" if it resolves, otherwise the library's white.
            textConfig.setTextColor(usingTheme.getResources().getColor(ReflectUtil.getResourceId(context, "widget_clock_color", "color", themePkgName)));
        } catch (Exception e) {
            textConfig.setTextColor(usingTheme.getResources().getColor(com.renrafen.lib.widget.R.color.white));
        }
        try {
            // The theme gives the size in dp, which is converted to pixels. The fallback of 50 is
            // applied as pixels directly, without dp2px.
            textConfig.setTextSize(ToolUtils.dp2px(context, usingTheme.getResources().getInteger(ReflectUtil.getResourceId(context, "widget_clock_size_dp", "integer", themePkgName))));
        } catch (Exception e) {
            textConfig.setTextSize(50);
        }
        textConfig.setTypeface(TextRenderUtil.getWidgetClockTypeface(context, themePkgName));

        // Themes declaring WIDGET_API_LEVEL 6 or higher name the five clock slots with an "_image"
        // suffix, and older themes use "clock1" to "clock5". Each slot gets its own bitmap from
        // getTextBitmap. Every bitmap is sized from the glyph "0", so all five cells have the same
        // dimensions.
        if (api_lv >= 6) {
            mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "clock1_image", themePkgName), getTextBitmap(context, time1, textConfig));
            mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "clock2_image", themePkgName), getTextBitmap(context, time2, textConfig));
            mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "clock3_image", themePkgName), getTextBitmap(context, ":", textConfig));
            mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "clock4_image", themePkgName), getTextBitmap(context, time4, textConfig));
            mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "clock5_image", themePkgName), getTextBitmap(context, time5, textConfig));
        } else {
            mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "clock1", themePkgName), getTextBitmap(context, time1, textConfig));
            mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "clock2", themePkgName), getTextBitmap(context, time2, textConfig));
            mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "clock3", themePkgName), getTextBitmap(context, ":", textConfig));
            mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "clock4", themePkgName), getTextBitmap(context, time4, textConfig));
            mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "clock5", themePkgName), getTextBitmap(context, time5, textConfig));
        }

        // The "msign" view is optional, and an id of 0 is treated as absent. A time string longer
        // than seven characters is taken to carry text after the time, shown from index 6 onward;
        // "09:05 PM" gives "PM". Shorter strings hide the view.
        if (ReflectUtil.getIdInUsingTheme(context, "msign", themePkgName) != 0) {
            if (sTime.length() > 7) {
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "msign", themePkgName), sTime.substring(6));
                mRemoteViews.setViewVisibility(ReflectUtil.getIdInUsingTheme(context, "msign", themePkgName), View.VISIBLE);
            } else {
                mRemoteViews.setViewVisibility(ReflectUtil.getIdInUsingTheme(context, "msign", themePkgName), View.GONE);
            }
        }
    }

    /**
     * if the wd is null, the current time is used
     */
    private void setWeek(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        long time;
        if (wd != null) {
            // With usable data, the time comes from the weather data's getLocalCurrentTimeMills
            // rather than the device clock.
            time = wd.getLocalCurrentTimeMills();
        } else {
            time = System.currentTimeMillis();
        }
        // Pattern "E" with Locale.US always yields a short English weekday such as "Mon", whatever
        // the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.US);
        Date date = new Date(time);
        String weekday = sdf.format(date);
        mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "weekday", themePkgName), weekday);
    }

    /**
     * if the wd is null, the current time is used
     */
    private void setDate(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        long time;
        if (wd != null) {
            time = wd.getLocalCurrentTimeMills();
        } else {
            time = System.currentTimeMillis();
        }
        // The pattern comes from ToolUtils.getDateFormatByCountry, but formatting always uses US
        // symbols, so any month or day names in the pattern appear in English.
        String sDate = ToolUtils.getDateFormatByCountry(context);
        SimpleDateFormat sdf = new SimpleDateFormat(sDate, Locale.US);
        Date date = new Date(time);
        String weekday = sdf.format(date);
        mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "date", themePkgName), weekday);
    }

    /**
     * Makes a tap on the theme's "widgetlayout" root view start an activity for
     * WIDGET_ROOT_VIEW_CLICK_ACTION inside the host package. FLAG_ACTIVITY_NEW_TASK is needed
     * because the start comes from outside an activity. FLAG_UPDATE_CURRENT replaces the extras of
     * an existing PendingIntent with the same request code, so a theme switch is reflected.
     * FLAG_IMMUTABLE provides the mutability flag that newer Android versions require.
     */
    private void setLayoutClickAction(Context context, RemoteViews mRemoteViews) {
        try {
            Intent intent = new Intent(WIDGET_ROOT_VIEW_CLICK_ACTION);
            intent.putExtra(EXTRA_MAIN_PKG, context.getPackageName());
            intent.putExtra(EXTRA_THEME_PKG, themePkgName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(context.getPackageName());
            PendingIntent pi = PendingIntent.getActivity(context, 753, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(ReflectUtil.getIdInUsingTheme(context, "widgetlayout", themePkgName), pi);
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the hourly section first, so it stays hidden unless the theme opts into day-plus-hour
     * forecasts through the "forest_contain_day_and_hour" bool. Level 6+ themes get numbered day
     * views filled by a loop. Older themes get four fixed-name slots for dayForecast indexes 1 to
     * 4; index 0 (today) is used by the high/low, sunrise/sunset and precipitation setters.
     */
    private void setForecast(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        int api_lv = getUsingThemeApiLv(context);
        // set the Hourforest main layout visibility
        int hourforest_main_layout_id = ReflectUtil.getIdInUsingTheme(context, "hourforest_main_layout", themePkgName);
        if (hourforest_main_layout_id != 0) {
            mRemoteViews.setViewVisibility(hourforest_main_layout_id, View.GONE);
        }
        if (api_lv >= 6) {
            setForecastByDayIndex(context, mRemoteViews, wd);
            // A resource id of 0 means the theme does not define the bool. A failure inside
            // getBoolean is not caught in this method but by the try around setForecast in
            // setAllData.
            int forest_contain_day_and_hour_id = ReflectUtil.getResourceId(context, "forest_contain_day_and_hour", "bool", themePkgName);
            if (forest_contain_day_and_hour_id != 0) {
                boolean forest_contain_day_and_hour = ReflectUtil.getUsingThemeContext(context, themePkgName).getResources().getBoolean(forest_contain_day_and_hour_id);
                if (forest_contain_day_and_hour) {
                    setForecastByHourIndex(context, mRemoteViews, wd);
                    //set the Hourforest main layout visibility
                    if (hourforest_main_layout_id != 0) {
                        mRemoteViews.setViewVisibility(hourforest_main_layout_id, View.VISIBLE);
                    }
                }
            }
        } else {
            // Each old-style day has its own try. With a short forecast list, the earlier days are
            // filled and a later day stops at its failing get, keeping whatever views it had not
            // yet reached.
            try {
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "dayone_name", themePkgName), wd.dayForecast.get(1).showDayCode(context));
                mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "dayone_icon", themePkgName), getWidgetWeatherIconBitmap(context, wd.dayForecast.get(1).dayTime.showWeatherIcon(context), true));
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "first_day_temp_high", themePkgName), wd.dayForecast.get(1).dayTime.showHighTemperature(context) + "°");
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "first_day_temp_low", themePkgName), wd.dayForecast.get(1).dayTime.showLowTemperature(context) + "°");
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "dayone_condition", themePkgName), wd.dayForecast.get(1).dayTime.showTxtShort(context));
            } catch (Exception | NoSuchFieldError e) {
                e.printStackTrace();
            }
            try {
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "daytwo_name", themePkgName), wd.dayForecast.get(2).showDayCode(context));
                mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "daytwo_icon", themePkgName), getWidgetWeatherIconBitmap(context, wd.dayForecast.get(2).dayTime.showWeatherIcon(context), true));
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "second_day_temp_high", themePkgName), wd.dayForecast.get(2).dayTime.showHighTemperature(context) + "°");
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "second_day_temp_low", themePkgName), wd.dayForecast.get(2).dayTime.showLowTemperature(context) + "°");
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "daytwo_condition", themePkgName), wd.dayForecast.get(2).dayTime.showTxtShort(context));
            } catch (Exception | NoSuchFieldError e) {
                e.printStackTrace();
            }
            try {
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "daythree_name", themePkgName), wd.dayForecast.get(3).showDayCode(context));
                mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "daythree_icon", themePkgName), getWidgetWeatherIconBitmap(context, wd.dayForecast.get(3).dayTime.showWeatherIcon(context), true));
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "third_day_temp_high", themePkgName), wd.dayForecast.get(3).dayTime.showHighTemperature(context) + "°");
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "third_day_temp_low", themePkgName), wd.dayForecast.get(3).dayTime.showLowTemperature(context) + "°");
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "daythree_condition", themePkgName), wd.dayForecast.get(3).dayTime.showTxtShort(context));
            } catch (Exception | NoSuchFieldError e) {
                e.printStackTrace();
            }
            try {
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "dayfour_name", themePkgName), wd.dayForecast.get(4).showDayCode(context));
                mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "dayfour_icon", themePkgName), getWidgetWeatherIconBitmap(context, wd.dayForecast.get(4).dayTime.showWeatherIcon(context), true));
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "four_day_temp_high", themePkgName), wd.dayForecast.get(4).dayTime.showHighTemperature(context) + "°");
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "four_day_temp_low", themePkgName), wd.dayForecast.get(4).dayTime.showLowTemperature(context) + "°");
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "dayfour_condition", themePkgName), wd.dayForecast.get(4).dayTime.showTxtShort(context));
            } catch (Exception | NoSuchFieldError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills day1 to day7 from dayForecast indexes 1 to 7, one try per day. With five entries
     * (indexes 0 to 4), days 1 to 4 are filled and days 5 to 7 each fail at get and keep their old
     * content. Within one day, the views set before a failure stay set.
     */
    private void setForecastByDayIndex(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        for (int i = 1; i <= 7; i++) {
            try {
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "day" + i + "_name", themePkgName), wd.dayForecast.get(i).showDayCode(context));
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "day" + i + "_temp_high", themePkgName), wd.dayForecast.get(i).dayTime.showHighTemperature(context) + "°");
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "day" + i + "_temp_low", themePkgName), wd.dayForecast.get(i).dayTime.showLowTemperature(context) + "°");
                mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "day" + i + "_icon", themePkgName), getWidgetWeatherIconBitmap(context, wd.dayForecast.get(i).dayTime.showWeatherIcon(context), true));
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "day" + i + "_condition", themePkgName), wd.dayForecast.get(i).dayTime.showTxtShort(context));
                // showObservationTime returns "-" when no date is available, and that case prints
                // "--". Otherwise the "yyyy-MM-dd" string is parsed and reformatted with the
                // country-specific pattern. A parse failure leaves only the date view unchanged.
                String sDateTime = wd.dayForecast.get(i).showObservationTime(context);
                if (!"-".equals(sDateTime)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
                    Date date = sdf.parse(sDateTime);
                    String formatString = ToolUtils.getDateFormatByCountry(context);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(formatString, Locale.US);
                    String day_of_date = dateFormat.format(date);
                    if (day_of_date != null) {
                        mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "day" + i + "_date", themePkgName), day_of_date);
                    }
                } else {
                    mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "day" + i + "_date", themePkgName), "--");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills hour1 onward from hourForecast indexes 1 up to size minus 1, skipping index 0. Every
     * icon takes its day/night flag from the current conditions. Slots from size up to 12 then get
     * placeholders: with 9 entries, hour1 to hour8 get data and hour9 to hour12 get "--".
     */
    private void setForecastByHourIndex(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        int i = 1;
        int hourForecastSize = wd.hourForecast.size();
        boolean isLight;
        while (i < hourForecastSize) {
            try {
                isLight = wd.currentConditions.isLight();
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "hour" + i + "_name", themePkgName), wd.hourForecast.get(i).showTime(context));
                mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "hour" + i + "_temp", themePkgName), wd.hourForecast.get(i).showTemperature(context) + "°");
                mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "hour" + i + "_icon", themePkgName),
                        getWidgetWeatherIconBitmap(context, wd.hourForecast.get(i).showWeatherIcon(context), isLight));
                // i advances only inside the try, so the catch must return. If it continued
                // instead, the same index would be retried forever. The return also skips the
                // placeholder pass below.
                i++;
            } catch (Exception | NoSuchFieldError e) {
                e.printStackTrace();
                return;
            }
        }
        if (hourForecastSize < 13) {
            for (i = hourForecastSize; i < 13; i++) {
                try {
                    mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "hour" + i + "_name", themePkgName), "--");
                    mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "hour" + i + "_temp", themePkgName), "--");
                    // Weather code -1 goes through the same icon lookup as real codes, so what it
                    // shows depends on the theme and the SDK adapter.
                    mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "hour" + i + "_icon", themePkgName), getWidgetWeatherIconBitmap(context, -1, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setAddress(Context context, RemoteViews mRemoteViews, CityWeather cw) {
        try {
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "address", themePkgName), cw.cityData.showAddressName);
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the current temperature one character per image slot, right-aligned across four slots.
     * Color, size and typeface come from the theme with no defaults, so a missing resource throws,
     * and the catch at the end skips the whole temperature.
     */
    private void setTemp(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        String[] TEMP_IDS_V5 = {"temp4_image", "temp3_image", "temp2_image", "temp1_image"};
        String[] TEMP_IDS = {"temp4", "temp3", "temp2", "temp1"};
        String[] tempViewIds;

        try {
            int showTemperature = wd.currentConditions.showTemperature(context);
            // -999 marks a missing value. The current conditions win whenever they are not -999,
            // and hourForecast entry 0 is used only as a fallback.
            int showTemperature_02 = -999;
            if (wd.hourForecast != null && wd.hourForecast.size() > 0) {
                showTemperature_02 = wd.hourForecast.get(0).showTemperature(context);
            }
            if (showTemperature != -999) {
                showTemperature_02 = showTemperature;
            }
            String temp = showTemperature_02 + "°";
            int length = temp.length();
            // Reversing the string puts the degree sign first, so index i maps to slots from right
            // to left. For "12°", the reversed "°21" puts ° in temp4, 2 in temp3 and 1 in temp2,
            // leaving temp1 blank.
            String temp_02 = new StringBuffer(temp).reverse().toString();
            int api_lv = getUsingThemeApiLv(context);

            TextConfig textConfig = new TextConfig();
            Context usingTheme = ReflectUtil.getUsingThemeContext(context, themePkgName);
            textConfig.setTextColor(usingTheme.getResources().getColor(ReflectUtil.getResourceId(context, "widget_temp_color", "color", themePkgName)));
            textConfig.setTextSize(ToolUtils.dp2px(context, usingTheme.getResources().getInteger(ReflectUtil.getResourceId(context, "widget_temp_size_dp", "integer", themePkgName))));
            textConfig.setTypeface(TextRenderUtil.getWidgetTempTypeface(context, themePkgName));

            if (api_lv >= 6) {
                tempViewIds = TEMP_IDS_V5;
            } else {
                tempViewIds = TEMP_IDS;
            }
            // Every slot is first cleared with a blank bitmap. This keeps a shorter value from
            // leaving digits of the previous, longer one on screen.
            for (String imageId : tempViewIds) {
                mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, imageId, themePkgName), getTextBitmap(context, " ", textConfig));
            }
            for (int i = 0; i < length; i++) {
                String singleStr = temp_02.substring(i, i + 1);
                String viewId;
                // A minus sign always goes to the leftmost slot. For "-5°", the reversed "°5-"
                // puts ° in temp4, 5 in temp3 and - in temp1, while temp2 stays blank.
                if (singleStr.equals("-")) {
                    viewId = tempViewIds[3];
                } else {
                    viewId = tempViewIds[i];
                }
                mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, viewId, themePkgName), getTextBitmap(context, singleStr, textConfig));
            }
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }


    private void setHighLowTemp(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        try {
            // Today's high and low come from dayForecast index 0, daytime part.
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "high", themePkgName), wd.dayForecast.get(0).dayTime.showHighTemperature(context) + "°");
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "low", themePkgName), wd.dayForecast.get(0).dayTime.showLowTemperature(context) + "°");
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setSunriseSunset(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        try {
            // Sunrise and sunset also come from dayForecast index 0, as returned by its show
            // methods.
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "sunrise", themePkgName), wd.dayForecast.get(0).showSunRise(context));
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "sunset", themePkgName), wd.dayForecast.get(0).showSunSet(context));
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setCondition(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        try {
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "condition", themePkgName), wd.currentConditions.showWeatherText(context));
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setHumidity(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        try {
            String humi = wd.currentConditions.showHumidity(context);
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "humidity", themePkgName), humi);
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }


    private void setWindSpeed(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        try {
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "wind_direction", themePkgName), wd.currentConditions.showWindDirection(context));
            // Appending "" turns the wind speed value into text. The unit is a separate view
            // filled from WeatherDataUnitUtil.
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "wind_speed", themePkgName), wd.currentConditions.showWindSpeed(context) + "");
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "wind_unit", themePkgName), WeatherDataUnitUtil.getSpeedUnit(context));
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setRealFeel(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        try {
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "feel_like", themePkgName), wd.currentConditions.showRealFeel(context) + "°");
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setUV(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        try {
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "uv", themePkgName), wd.currentConditions.showUvIndex(context));
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setPressure(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        try {
            // A tab separates the pressure value from its unit within the single text view.
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "pressure", themePkgName), wd.currentConditions.showPressure(context) + "\t" + WeatherDataUnitUtil.getPresUnit(context));
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the main weather icon. DateUtils.getHourOffset gives an index into the hourly list.
     * When it is at least 2 and the list holds that index, that hour's icon is shown; otherwise
     * the current-conditions icon is used. For example, an offset of 3 with 24 hourly entries uses
     * hourForecast[3]. The day/night flag always comes from the current conditions.
     */
    private void setWeatherIcon(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        try {
            int iconId;
            int index = DateUtils.getHourOffset(wd);
            boolean isLight = wd.currentConditions.isLight();
            if (index >= 2 && wd.hourForecast.size() > index) {
                iconId = wd.hourForecast.get(index).showWeatherIcon(context);
            } else {
                iconId = wd.currentConditions.showWeatherIcon(context);
            }
            mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "todayimage", themePkgName), getWidgetWeatherIconBitmap(context, iconId, isLight));
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the theme's "isBackgroundChange" bool is true. It then sets widget_bg_1 up to
     * widget_bg_N, where N is the theme's "bg_id_count" integer. Every view gets a background for
     * the same current icon code, passed as a decimal string.
     */
    private void setWidgetBg(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        try {
            boolean isBgChanged = ReflectUtil.getUsingThemeContext(context).getResources().getBoolean(ReflectUtil.getResourceId(context, "isBackgroundChange", "bool", themePkgName));
            if (isBgChanged) {
                boolean isLight = wd.currentConditions.isLight();
                int tmpCount = ReflectUtil.getUsingThemeContext(context, themePkgName).getResources().getInteger(ReflectUtil.getResourceId(context, "bg_id_count", "integer", themePkgName));
                for (int index = 1; index <= tmpCount; index++) {
                    mRemoteViews.setImageViewBitmap(ReflectUtil.getIdInUsingTheme(context, "widget_bg_" + index, themePkgName), getWidgetWeatherBgBitmap(context, wd.currentConditions.showWeatherIcon(context) + "", isLight));
                }
            }
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setPrecipitation(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        try {
            // Precipitation probability is today's value from dayForecast index 0, shown with a
            // percent sign.
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "precipitation", themePkgName), wd.dayForecast.get(0).showProbabilityOfPrecipitation(context) + "%");
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setDewPoint(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        try {
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "dew_point", themePkgName), wd.currentConditions.showDewPoint(context) + "°");
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    private void setVisibility(Context context, RemoteViews mRemoteViews, WeatherData wd) {
        try {
            // The " Km" suffix is a fixed literal appended to whatever showVisibility returns.
            mRemoteViews.setTextViewText(ReflectUtil.getIdInUsingTheme(context, "visibility", themePkgName), wd.currentConditions.showVisibility(context) + " Km");
        } catch (Exception | NoSuchFieldError e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the integer meta-data "WIDGET_API_LEVEL" from the theme's manifest. If the theme is
     * the host package itself, the host context is used directly; otherwise a context for the
     * theme package is created. A missing key gives 0, and missing meta-data or a failed package
     * lookup is caught and also gives 0, so such themes take the pre-6 code paths.
     */
    private int getUsingThemeApiLv(Context context) {
        Context usingContext;
        if (!themePkgName.equals(context.getPackageName())) {
            usingContext = ReflectUtil.createContextByPkgName(context, themePkgName);
        } else {
            usingContext = context;
        }
        int api_lv = 0;
        try {
            ApplicationInfo info = usingContext.getPackageManager().getApplicationInfo(usingContext.getPackageName(), PackageManager.GET_META_DATA);
            api_lv = info.metaData.getInt("WIDGET_API_LEVEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return api_lv;
    }

    /**
     * Tries three theme methods in order. getWidgetWeatherDrawableId already falls back to the SDK
     * adapter when a theme method yields 0, so the second and third names are tried only when the
     * adapter also returns 0. If every attempt gives 0, getDrawable throws a NotFoundException,
     * which the calling setter catches.
     */
    private Bitmap getWidgetWeatherBgBitmap(Context context, String weatherCode, boolean isLight) {
        Context usingTheme = ReflectUtil.getUsingThemeContext(context, themePkgName);
        int drawableId = getWidgetWeatherDrawableId(usingTheme, weatherCode, isLight, "get42BgIdByWeatherString");
        if (drawableId == 0) {
            drawableId = getWidgetWeatherDrawableId(usingTheme, weatherCode, isLight, "get42ForecastBgIdByWeatherString");
        }
        if (drawableId == 0) {
            drawableId = getWidgetWeatherDrawableId(usingTheme, weatherCode, isLight, "get41BgIdByWeatherString");
        }
        Drawable drawable = usingTheme.getResources().getDrawable(drawableId);
        return ToolUtils.drawable2Bitmap(drawable);
    }

    /**
     * Asks the theme's getIconIdByWeatherString for the drawable, passing the code as a decimal
     * string, and loads it from the theme's resources.
     */
    private Bitmap getWidgetWeatherIconBitmap(Context context, int weatherCode, boolean isLight) {
        Context usingTheme = ReflectUtil.getUsingThemeContext(context, themePkgName);
        int drawableId = getWidgetWeatherDrawableId(usingTheme, weatherCode+"", isLight, "getIconIdByWeatherString");
        Drawable drawable = usingTheme.getResources().getDrawable(drawableId);
        return ToolUtils.drawable2Bitmap(drawable);
    }

    /**
     * Renders text into a bitmap whose size always comes from the bounds of "0", not from the text
     * itself. This gives every digit cell the same size. A space, or a zero width or height,
     * yields a 1×20 cell used as a blank.
     */
    private Bitmap getTextBitmap(Context context, String text, TextConfig textConfig) {
        Paint p = new Paint();
        Rect rect = new Rect();
        p.setColor(textConfig.getTextColor());
        p.setAntiAlias(true);
        p.setSubpixelText(true);
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(textConfig.getTextSize());
        p.setTextAlign(Paint.Align.CENTER);
        p.setTypeface(textConfig.getTypeface());
        p.getTextBounds("0", 0, 1, rect);
        int w = rect.width();
        int h = rect.height();

        if (w == 0 || text.equals(" ")) {
            w = 1;
            h = 20;
        }

        if (h == 0 || text.equals(" ")) {
            w = 1;
            h = 20;
        }

        // The onedot drawable is the result only when createBitmap or drawing throws. Otherwise it
        // is replaced by the new bitmap.
        Bitmap rectBmp = ToolUtils.drawable2Bitmap(context.getResources().getDrawable(com.renrafen.lib.widget.R.drawable.onedot));
        try {
            // dp2px(1) of padding is added on each axis around the measured glyph size, and
            // ARGB_4444 keeps a per-pixel alpha for the transparent background.
            rectBmp = Bitmap.createBitmap(ToolUtils.dp2px(context, 1.0F) + w, ToolUtils.dp2px(context, 1.0F) + h, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(rectBmp);
            // With CENTER alignment, x at w/2 centres the text horizontally. y at h places the
            // baseline at the bottom of the measured glyph height.
            canvas.drawText(text, w / 2, h, p);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rectBmp;
    }

    /**
     * Asks the theme for a drawable id by reflection. It loads "<theme package>.MainActivity"
     * through the theme context's class loader, creates it with its no-argument constructor, and
     * calls the named (String, boolean) method. The five listed reflection exceptions leave
     * drawableId at 0; any other exception propagates to the caller.
     */
    private int getWidgetWeatherDrawableId(Context context, String weatherCode, boolean isLight, String functionName) {
        int drawableId = 0;
        ClassLoader classLoader = context.getClassLoader();
        try {
            Class<?> pClass;
            pClass = classLoader.loadClass(context.getPackageName() + ".MainActivity");
            Object obj = pClass.newInstance();
            Method method = pClass.getMethod(functionName, String.class, boolean.class);
            drawableId = (Integer) method.invoke(obj, weatherCode, isLight);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Fallback for a 0 result: the code is parsed as an int, or stays 0 if it is not numeric,
        // and the SDK weather data adapter resolves the icon resource.
        if (drawableId == 0) {
            int id = 0;
            try {
                id = Integer.parseInt(weatherCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            drawableId = SDKContext.getInstance().getWeatherDataAdapter().getIconRes(context, id, isLight);
        }
        return drawableId;
    }

    /**
     * Public entry point that redraws every WidgetProvider instance at once. Nothing happens when
     * no instance exists or no theme package is reported. All failures are caught and printed,
     * including exceptions that escape setAllData.
     */
    public static void updateWidget(final Context context) {
        try {
            ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
            AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = mAppWidgetManager.getAppWidgetIds(thisWidget);

            if (ids.length > 0) {
                RemoteViews mRemoteViews = null;
                String pkg = ReflectUtil.getUsingThemePkg(context);
                if (pkg != null) {
                    // A theme counts as free by default, so a missing "isFree" bool or a failed
                    // lookup still renders the theme's layout.
                    boolean isFree = true;
                    try {
                        isFree = ReflectUtil.createContextByPkgName(context, pkg).getResources().getBoolean(ReflectUtil.getResourceId(context, "isFree", "bool", pkg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (isFree) {
                        mRemoteViews = getRemoteViewsFromTheme(context, pkg);
                    } else {
                        mRemoteViews = getOnlyAmberCanUseRemoteViews(context, pkg);
                    }
                    // A null RemoteViews, which reflection may return for render types 1 and 2,
                    // skips the update, and the widgets keep their current content.
                    if (mRemoteViews != null) {
                        mAppWidgetManager.updateAppWidget(ids, mRemoteViews);
                        Log.d(TAG, "RemoteView Utilsupdate widget : " + ids.length);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses how to obtain the base views from the theme's "WIDGET_RENDER_TYPE" meta-data, which
     * defaults to 0 when absent. Types 2 and 1 ask the theme's MainActivity.getBaseRemoteViews via
     * ReflectUtil, type 2 passing both host and theme contexts and type 1 only the theme context.
     * Any other value builds a RemoteViews from a named layout in the theme package.
     */
    private static RemoteViews getRemoteViewsFromTheme(Context context, String themePkgName) {
        Context mContext = ReflectUtil.createContextByPkgName(context, themePkgName);
        int renderType = 0;
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                renderType = metaData.getInt("WIDGET_RENDER_TYPE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RemoteViews mRemoteViews;
        if (renderType == 2) {
            mRemoteViews = (RemoteViews) ReflectUtil.getObjectByReflect(context, mContext, themePkgName + ".MainActivity", "getBaseRemoteViews");
            if (mRemoteViews == null) {
                mRemoteViews = null;
            } else {
                RemoteViewUtil mRemoteViewUtil = new RemoteViewUtil();
                // setAllData mutates this object in place, so its return value is not needed here.
                mRemoteViewUtil.setAllData(context, mRemoteViews);
            }
        } else if (renderType == 1) {
            mRemoteViews = (RemoteViews) ReflectUtil.getObjectByReflect(mContext, themePkgName + ".MainActivity", "getBaseRemoteViews");
            if (mRemoteViews == null) {
                mRemoteViews = null;
            } else {
                RemoteViewUtil mRemoteViewUtil = new RemoteViewUtil();
                mRemoteViewUtil.setAllData(context, mRemoteViews);
            }
        } else {
            // Defaults to true, which selects widget_cw_type1 when the theme does not define the
            // bool or the lookup fails.
            boolean isContain4_2 = true;
            try {
                isContain4_2 = mContext.getResources().getBoolean(ReflectUtil.getResourceId(context, "isContain4_2", "bool", themePkgName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            int layoutID;
            if (isContain4_2) {
                layoutID = ReflectUtil.getResourceId(context, "widget_cw_type1", "layout", themePkgName);
            } else {
                layoutID = ReflectUtil.getResourceId(context, "widget_fw_type1", "layout", themePkgName);
            }
            // The RemoteViews is created with the theme's package name, so the layout ID is
            // resolved against the theme package's resources rather than the host's.
            mRemoteViews = new RemoteViews(mContext.getPackageName(), layoutID);
            RemoteViewUtil mRemoteViewUtil = new RemoteViewUtil();
            mRemoteViews = mRemoteViewUtil.setAllData(context, mRemoteViews);
        }
        return mRemoteViews;
    }

    /**
     * Builds the host's own prompt layout for a non-free theme. Its main button's broadcast
     * depends on whether WidgetUtils.isAmberWeathersInstalled returns a package. With a package,
     * the text and label change and the broadcast carries the theme extra; without one, only the
     * download action is set.
     */
    private static RemoteViews getOnlyAmberCanUseRemoteViews(Context context, String themePkg) {
        RemoteViews mRemoteViews;
        mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_only_amber_weather_can_use);
        Intent btnIntent = new Intent();
        btnIntent.setPackage(context.getPackageName());
        String amberPkg = WidgetUtils.isAmberWeathersInstalled(context);
        if (amberPkg != null) {
            mRemoteViews.setTextViewText(R.id.widget_only_amber_text, context.getString(R.string.widget_apply_by_amber));
            mRemoteViews.setTextViewText(R.id.widget_only_amber_button, context.getResources().getString(R.string.apply));
            btnIntent.setAction("widget.action.apply_for_amber");
            btnIntent.putExtra("theme_pkg", themePkg);
            btnIntent.putExtra("theme_pkg", amberPkg);
        } else {
            btnIntent.setAction("widget.action.download_amber");
        }
        // Request codes 257 and 258 keep the two button broadcasts distinct from each other and
        // from the root click intent's code.
        PendingIntent btnPI = PendingIntent.getBroadcast(context, 257, btnIntent, PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.widget_only_amber_button, btnPI);

        btnIntent = new Intent();
        btnIntent.setPackage(context.getPackageName());
        btnIntent.setAction("widget.action.more_skin");
        btnPI = PendingIntent.getBroadcast(context, 258, btnIntent, PendingIntent.FLAG_IMMUTABLE);
        mRemoteViews.setOnClickPendingIntent(R.id.widget_only_amber_button_more, btnPI);
        return mRemoteViews;
    }
}
