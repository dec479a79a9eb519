package com.renrafen.lib.widget.render;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces of the widget's clock and temperature digits. The app's theme ships no font of its
 * own, so the digits use the system's.
 */
public class TextRenderUtil {

    public static Typeface getWidgetClockTypeface(Context context, String themePkg) {
        return Typeface.DEFAULT;
    }

    public static Typeface getWidgetTempTypeface(Context context, String themePkg) {
        return Typeface.DEFAULT_BOLD;
    }
}
