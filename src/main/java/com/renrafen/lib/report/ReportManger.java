package com.renrafen.lib.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The user's switches for the weather reports: the morning report, the night report and the daily
 * weather notification. All are on until turned off.
 */
public class ReportManger {

    private static final String PREF_NAME = "report_switch";
    private static final String KEY_MORNING = "morning_report";
    private static final String KEY_NIGHT = "night_report";
    private static final String KEY_NOTIFICATION = "notification_report";

    private static volatile ReportManger sInstance;

    /** The report's type: 0 the morning report (today's weather), 1 the night report (tomorrow's). */
    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRIEF_REPORT_TYPE {
    }

    public static ReportManger getInstance() {
        if (sInstance == null) {
            synchronized (ReportManger.class) {
                if (sInstance == null) {
                    sInstance = new ReportManger();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setMorningReportSwitch(Context context, boolean open) {
        getPreferences(context).edit().putBoolean(KEY_MORNING, open).apply();
    }

    public boolean isMorningReportOpen(Context context) {
        return getPreferences(context).getBoolean(KEY_MORNING, true);
    }

    public void setNightReportSwitch(Context context, boolean open) {
        getPreferences(context).edit().putBoolean(KEY_NIGHT, open).apply();
    }

    public boolean isNightReportOpen(Context context) {
        return getPreferences(context).getBoolean(KEY_NIGHT, true);
    }

    public void setNotificationReportSwitch(Context context, boolean open) {
        getPreferences(context).edit().putBoolean(KEY_NOTIFICATION, open).apply();
    }

    public boolean isNotificationReportOpen(Context context) {
        return getPreferences(context).getBoolean(KEY_NOTIFICATION, true);
    }
}
