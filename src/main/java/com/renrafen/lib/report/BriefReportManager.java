package com.renrafen.lib.report;

import com.renrafen.lib.apex.weather.utils.BackgroundLoader;

/**
 * The report's look for the day's weather.
 */
public class BriefReportManager {

    /** The day's background: the app's weather background of the day's weather code. */
    public static int getReportBgDrawableId(int weatherIcon) {
        return BackgroundLoader.getBackgroundRes(weatherIcon, true);
    }
}
