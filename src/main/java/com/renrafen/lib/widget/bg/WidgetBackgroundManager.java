package com.renrafen.lib.widget.bg;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which background the weather screens draw: 1 is the default picture of the city's weather, 2
 * the animated scene of the weather where the city is (see WidgetBackgroundView). The choice is
 * kept in the app's preferences.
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

    /** Where the choice is kept; WidgetBackgroundView listens to it. */
    SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getBackgroundViewType(Context context) {
        return getPreferences(context).getInt(KEY_BACKGROUND_VIEW_TYPE, 1);
    }

    public void setBackgroundViewType(Context context, int type) {
        getPreferences(context).edit().putInt(KEY_BACKGROUND_VIEW_TYPE, type).apply();
    }
}
