package com.renrafen.lib.basewidget.pop.preferences;

import android.content.Context;

/**
 * Settings of the pop windows: whether the weather warning is still to be shown in one.
 */
public class PopPreferences {

    private static final String PREF_NAME = "pop_preferences";
    private static final String KEY_SHOW_WARNING_POP = "is_show_warning_pop";

    public static void saveIsShowWaringPop(Context context, boolean show) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SHOW_WARNING_POP, show).apply();
    }
}
