package com.renrafen.lib.basewidget.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.renrafen.lib.tools.ToolUtils;

/**
 * Status bar helpers for screens drawn edge to edge.
 */
public class StatusBarUtil {

    /**
     * Makes the status bar transparent over the content; the given view (an image or the root
     * under the bar) is moved down by the bar's height so its own content stays visible.
     */
    public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        ToolUtils.setTransparentBar(activity, null);
        if (needOffsetView != null && needOffsetView.getTag() == null) {
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + ToolUtils.getStatusBarHeight(activity),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
            needOffsetView.setTag(true);
        }
    }
}
