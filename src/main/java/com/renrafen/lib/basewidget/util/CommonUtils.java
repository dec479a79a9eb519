package com.renrafen.lib.basewidget.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * Language helpers.
 */
public class CommonUtils {

    /** Whether the current language is read right to left (Arabic, Hebrew, Persian, Urdu). */
    public static boolean isRightReadLanguage(Context context) {
        return TextUtils.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL;
    }
}
