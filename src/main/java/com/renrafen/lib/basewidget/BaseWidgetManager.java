package com.renrafen.lib.basewidget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renrafen.lib.config.GlobalConfig;

/**
 * The user's switches for the weather notifications: the notification-bar push, weather alerts,
 * and (in PushPreference) the rain and temperature-change reminders. All are on until turned off.
 */
public class BaseWidgetManager {

    private static final String PREF_NAME = "base_widget_switch";
    private static final String KEY_NOTIFICATION = "notification_switch";
    private static final String KEY_WEATHER_ALERTS = "weather_alerts_switch";

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The app's main screen: the one its launcher icon opens. */
    public static Class<?> getMainActivityClass() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            return Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app has no splash screen: outside clicks open their screens directly. */
    public static Class<?> getSplashActivityClass() {
        return null;
    }

    public static void openNotificationSwitch(Context context) {
        getPreferences(context).edit().putBoolean(KEY_NOTIFICATION, true).apply();
    }

    public static void closeNotificationSwitch(Context context) {
        getPreferences(context).edit().putBoolean(KEY_NOTIFICATION, false).apply();
    }

    public static boolean isOpenPushSwitch(Context context) {
        return getPreferences(context).getBoolean(KEY_NOTIFICATION, true);
    }

    public static void openWeatherAlertsSwitch(Context context) {
        getPreferences(context).edit().putBoolean(KEY_WEATHER_ALERTS, true).apply();
    }

    public static void closeWeatherAlertsSwitch(Context context) {
        getPreferences(context).edit().putBoolean(KEY_WEATHER_ALERTS, false).apply();
    }

    public static boolean isOpenWeatherAlertsSwitch(Context context) {
        return getPreferences(context).getBoolean(KEY_WEATHER_ALERTS, true);
    }

    /**
     * Reminders pushed when the weather turns: rain on the way, a big temperature change.
     */
    public static class PushPreference {

        private static final String KEY_PUSH_CONDITION = "push_condition_opened";
        private static final String KEY_TEMP_CHANGE = "temp_change_push_opened";

        public static void setPushConditionOpened(Context context, boolean opened) {
            getPreferences(context).edit().putBoolean(KEY_PUSH_CONDITION, opened).apply();
        }

        public static boolean isPushConditionOpened(Context context) {
            return getPreferences(context).getBoolean(KEY_PUSH_CONDITION, true);
        }

        public static void setTempChangePushOpened(Context context, boolean opened) {
            getPreferences(context).edit().putBoolean(KEY_TEMP_CHANGE, opened).apply();
        }

        public static boolean isTempChangePushOpened(Context context) {
            return getPreferences(context).getBoolean(KEY_TEMP_CHANGE, true);
        }
    }
}
