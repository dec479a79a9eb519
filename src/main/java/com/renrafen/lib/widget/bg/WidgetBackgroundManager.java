package com.renrafen.lib.widget.bg;

import android.content.Context;

/**
 * Which background the weather screens draw: 1 is the default background, 2 the one chosen by the
 * city's location. The choice is kept in the app's preferences.
 */
public class WidgetBackgroundManager {

    private static final String PREF_NAME = "widget_background";
    private static final String KEY_BACKGROUND_VIEW_TYPE = "background_view_type";

    private static volatile WidgetBackgroundManager sInstance;

    public static WidgetBackgroundManager getInstance() {
        if (sInstance == null) {
            synchronized (WidgetBackgroundManager.class) {
                if (sInstance == null) {
                    sInstance = new WidgetBackgroundManager();
                }
            }
        }
        return sInstance;
    }

    public int getBackgroundViewType(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_BACKGROUND_VIEW_TYPE, 1);
    }

    public void setBackgroundViewType(Context context, int type) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_BACKGROUND_VIEW_TYPE, type).apply();
    }
}
