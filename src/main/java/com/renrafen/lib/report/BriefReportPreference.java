package com.renrafen.lib.report;

import android.content.Context;

/**
 * The report's settings: the morning and night report switches (the ones ReportManger keeps) and
 * how many times each report has been shown, which the report scheduler counts. That scheduler
 * is not in the tree, so nothing in this build writes the counts: both read 0, and the report's
 * subscribe row always shows.
 */
public class BriefReportPreference {

    private static final String PREF_NAME = "brief_report";
    private static final String KEY_MORNING_TIME = "morning_report_time";
    private static final String KEY_NIGHT_TIME = "night_report_time";

    public static int getMoringReportTime(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_MORNING_TIME, 0);
    }

    public static int getNightReportTime(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_NIGHT_TIME, 0);
    }

    public static void saveMorningSwitchOn(Context context, boolean on) {
        ReportManger.getInstance().setMorningReportSwitch(context, on);
    }

    public static void saveNightSwitchOn(Context context, boolean on) {
        ReportManger.getInstance().setNightReportSwitch(context, on);
    }
}
