package com.renrafen.lib.widget.status;

import com.renrafen.lib.config.GlobalConfig;

/**
 * The state of the app's home-screen widget. Widget themes are packages; this build applies none
 * from outside, so the widget uses the app's own theme, whose package is the app's.
 */
public class WidgetStatusManager {

    private static final WidgetStatusManager sInstance = new WidgetStatusManager();

    public static WidgetStatusManager getInstance() {
        return sInstance;
    }

    /** The package of the widget theme in use. */
    public String getUsingTheme() {
        return GlobalConfig.getInstance().getGlobalContext().getPackageName();
    }
}
