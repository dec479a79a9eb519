/*
 * Stores app flags and small values in the default SharedPreferences of the given Context, through
 * static methods that fetch the preferences anew on every call. Most flags are one-time guide or
 * hint switches that read true until they are cleared. The setFirst… methods take no value and
 * always write false, so this class offers no way to turn those flags back on. Every write goes
 * through apply, so later reads see the value at once while the disk write finishes in the
 * background.
 */
package com.renrafen.lib.apex.weather.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ApexPreferences {
    /**
     * This is a key prefix joined with a city name, so each city gets its own flag; for example
     * "Paris" gives the key "bg_cache_Paris".
     */
    private static final String LOCATION_BG_CACHE = "bg_cache_";
    private static final String IS_NEW_WEATHERICON = "is_new_weather_icon";
    private static final String DAILY_HORIZONTAL_SLIDE_GUIDE_SHOW = "daily_horizontal_slide_guide_show";
    private static final String HOURLY_HORIZONTAL_SLIDE_GUIDE_SHOW = "hourly_horizontal_slide_guide_show";
    private static final String MAIN_CARD_DAILY_HORIZONTAL_SLIDE_GUIDE_SHOW = "main_card_daily_horizontal_slide_guide_show";
    private static final String MAIN_CARD_HOUR_HORIZONTAL_SLIDE_GUIDE_SHOW = "main_card_hour_horizontal_slide_guide_show";
    private static final String IP_LOCATION_CITY_NAME = "ip_location_city_name";
    private static final String APEX_MAIN_WALLPAPER_ICON_IS_FIRST = "apex_main_wallpaper_icon_is_first";
    private static final String IS_ADD_MARS_CITY = "is_add_mars_city";
    private static final String IS_FIRST_ADD_MARS_CITY = "is_first_add_mars_city";
    private static final String DISPLAY_PRIMARY_PAGE_INDEX = "display_primary_page_index";
    private static final String IS_FIRST_SHOW_SLIDE = "is_first_show_slide";
    private static final String IS_FIRST_SHOW_CLICK_CITY = "is_first_show_click_city";
    private static final String IS_FIRST_SHOW_DELETE_CITY = "is_first_show_delete_city";
    private static final String IS_FIRST_SHOW_SEARCH_GUIDE = "is_first_show_search_guide";
    private static final String IS_FIRST_SHOW_REMINDER_GUIDE = "is_first_show_reminder_guide";

    /**
     * These are the app-wide default preferences, so any other code that uses the same default
     * file must avoid these key names.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * This defaults to true, so the hint shows until setMainHourSlideGuideShow(context, false) is
     * called.
     */
    public static boolean isMainHourSlideGuideShow(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(MAIN_CARD_HOUR_HORIZONTAL_SLIDE_GUIDE_SHOW, true);
    }

    public static void setMainHourSlideGuideShow(Context context, boolean isShow) {
        getEditor(context).putBoolean(MAIN_CARD_HOUR_HORIZONTAL_SLIDE_GUIDE_SHOW, isShow).apply();
    }

    public static boolean isMainDailySlideGuideShow(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(MAIN_CARD_DAILY_HORIZONTAL_SLIDE_GUIDE_SHOW, true);
    }

    public static void setMainDailySlideGuideShow(Context context, boolean isShow) {
        getEditor(context).putBoolean(MAIN_CARD_DAILY_HORIZONTAL_SLIDE_GUIDE_SHOW, isShow).apply();
    }

    //多日预报滑动提示
    public static boolean isDailySlideGuideShow(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(DAILY_HORIZONTAL_SLIDE_GUIDE_SHOW, true);
    }

    public static void setDailySlideGuideShow(Context context, boolean isShow) {
        getEditor(context).putBoolean(DAILY_HORIZONTAL_SLIDE_GUIDE_SHOW, isShow).apply();
    }

    /**
     * The icon flag reads true until saveNewIcon stores false.
     */
    public static boolean isNewIcon(Context context) {
        return getSharedPreferences(context).getBoolean(IS_NEW_WEATHERICON, true);
    }

    public static void saveNewIcon(Context context, boolean isNew) {
        getEditor(context).putBoolean(IS_NEW_WEATHERICON, isNew).apply();
    }

    //逐小时预报滑动提示
    public static boolean isHourlySlideGuideShow(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(HOURLY_HORIZONTAL_SLIDE_GUIDE_SHOW, true);
    }

    public static void setHourlySlideGuideShow(Context context, boolean isShow) {
        getEditor(context).putBoolean(HOURLY_HORIZONTAL_SLIDE_GUIDE_SHOW, isShow).apply();
    }

    /**
     * This only ever writes true, and no method here removes a per-city key once it is set.
     */
    public static void setCacheLocationBgByCityName(Context context, String cityName) {
        getEditor(context).putBoolean(LOCATION_BG_CACHE + cityName, true).apply();
    }

    /**
     * This reads false for any city that was never cached; a null cityName is joined into the key
     * as the text "null".
     */
    public static boolean isCacheLocationBgByCityName(Context context, String cityName) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(LOCATION_BG_CACHE + cityName, false);
    }

    // 通过ip定位时，保存当前城市名
    public static void setIpLocationCityName(Context context, String cityName) {
        getEditor(context).putString(IP_LOCATION_CITY_NAME, cityName).apply();
    }

    // 通过ip定位时，得到当前城市名
    public static String getIpLocationCityName(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(IP_LOCATION_CITY_NAME, "");
    }

    //首页壁纸中切换ICON的提示是否需要显示
    public static void setMainViewWallpaperIconIsFirst(Context context, boolean is) {
        getEditor(context).putBoolean(APEX_MAIN_WALLPAPER_ICON_IS_FIRST, is).apply();
    }

    public static boolean getMainViewWallpaperIconIsFirst(Context context) {
        return getSharedPreferences(context).getBoolean(APEX_MAIN_WALLPAPER_ICON_IS_FIRST, true);
    }

    //是否添加过火星城市
    public static void setAddMarsCity(Context context) {
        getEditor(context).putBoolean(IS_ADD_MARS_CITY, true).apply();
    }

    public static boolean isAddMarsCity(Context context) {
        return getSharedPreferences(context).getBoolean(IS_ADD_MARS_CITY, false);
    }

    //是否是第一次添加火星城市
    public static void setFirstAddMarsCity(Context context) {
        getEditor(context).putBoolean(IS_FIRST_ADD_MARS_CITY, false).apply();
    }

    public static boolean isFirstAddMarsCity(Context context) {
        return getSharedPreferences(context).getBoolean(IS_FIRST_ADD_MARS_CITY, true);
    }

    /**
     * The page index reads 0 until setDisplayPrimaryPageIndex stores a value; no range is checked
     * on either side.
     */
    public static int getDisplayPrimaryPageIndex(Context context) {
        return getSharedPreferences(context).getInt(DISPLAY_PRIMARY_PAGE_INDEX, 0);
    }

    public static void setDisplayPrimaryPageIndex(Context context, int index) {
        getEditor(context).putInt(DISPLAY_PRIMARY_PAGE_INDEX, index).apply();
    }


    /**
     * Same pattern as the other setFirst… methods: one call stores false, and isFirstShowSlide
     * reads true until then.
     */
    public static void setFirstShowSlide(Context context) {
        getEditor(context).putBoolean(IS_FIRST_SHOW_SLIDE, false).apply();
    }

    public static boolean isFirstShowSlide(Context context) {
        return getSharedPreferences(context).getBoolean(IS_FIRST_SHOW_SLIDE, true);
    }

    //是否是第一次点击城市列表
    public static void setFirstShowClickCity(Context context) {
        getEditor(context).putBoolean(IS_FIRST_SHOW_CLICK_CITY, false).apply();
    }

    public static boolean isFirstShowClickCity(Context context) {
        return getSharedPreferences(context).getBoolean(IS_FIRST_SHOW_CLICK_CITY, true);
    }

    //是否是第一次点击删除城市列表
    public static void setFirstShowDeleteCity(Context context) {
        getEditor(context).putBoolean(IS_FIRST_SHOW_DELETE_CITY, false).apply();
    }

    public static boolean isFirstShowDeleteCity(Context context) {
        return getSharedPreferences(context).getBoolean(IS_FIRST_SHOW_DELETE_CITY, true);
    }

    //是否是第一次进入搜索
    public static void setFirstShowSearchGuide(Context context) {
        getEditor(context).putBoolean(IS_FIRST_SHOW_SEARCH_GUIDE, false).apply();
    }

    public static boolean isFirstShowSearchGuide(Context context) {
        return getSharedPreferences(context).getBoolean(IS_FIRST_SHOW_SEARCH_GUIDE, true);
    }

    //是否是第一次进入reminder
    public static void setFirstShowReminderGuide(Context context) {
        getEditor(context).putBoolean(IS_FIRST_SHOW_REMINDER_GUIDE, false).apply();
    }

    public static boolean isFirstShowReminderGuide(Context context) {
        return getSharedPreferences(context).getBoolean(IS_FIRST_SHOW_REMINDER_GUIDE, true);
    }
}
