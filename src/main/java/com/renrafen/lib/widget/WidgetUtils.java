package com.renrafen.lib.widget;

import android.content.Context;

/**
 * Helpers of the home-screen widget.
 */
public class WidgetUtils {

    /** The package of the weather app that can apply a locked theme: this app, which is running. */
    public static String isAmberWeathersInstalled(Context context) {
        return context.getPackageName();
    }
}
