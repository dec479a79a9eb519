/*
 * Names analytics events as shared string constants: six page-view names ending in _pv and one
 * click name ending in _click, so every caller logs the same spelling.
 */
package com.renrafen.lib.apex.weather.utils;

/**
 * No methods or state; callers read the static fields directly.
 */
public class EventNameContacts {
        /**
         * 首页
         */
        public static final String MAIN_PV = "main_pv";
        /**
         * 天气详情页
         */
        public static final String EVENT_NAME_HOME_PAGE_HOURLY_DETAIL_PV = "weather_hourly_detail_pv";
        /**
         * 天气详情页
         */
        public static final String EVENT_NAME_HOME_PAGE_DAILY_DETAIL_PV = "weather_daily_detail_pv";
        /**
         * 新闻
         */
        public static final String NEWS_PV = "news_pv";
        /**
         * 编辑城市
         */
        public static final String EDIT_LOCATION_PV = "edit_location_pv";
        /**
         * 设置
         */
        public static final String SETTING_PV = "setting_pv";

        /**
         * 雷达图
         */
        public static final String EVENT_NAME_HOME_PAGE_RADAR_CLICK = "weather_radar_click";
}
