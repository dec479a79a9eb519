package com.renrafen.newslib.utils;

import android.content.Context;

/**
 * Sizes of the news screens.
 */
public class UIUtils {

    public static int dip2Px(Context context, int dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
