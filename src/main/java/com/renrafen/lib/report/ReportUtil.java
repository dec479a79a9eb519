package com.renrafen.lib.report;

import android.content.Context;
import android.graphics.Typeface;

import com.renrafen.lib.tools.ToolUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the report screen: its fonts, loaded once each from the app's assets.
 */
public class ReportUtil {

    private static final Map<String, Typeface> sFonts = new HashMap<>();

    public static synchronized Typeface getFont(Context context, String fontName) {
        Typeface font = sFonts.get(fontName);
        if (font == null) {
            font = ToolUtils.getTypeface(context, fontName);
            sFonts.put(fontName, font);
        }
        return font;
    }
}
