package com.renrafen.lib.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.renrafen.lib.widget.render.RemoteViewUtil;

/**
 * The home-screen weather widget. It is drawn by RemoteViewUtil through the theme in use when it is
 * placed or updated, and again on the weather core's sync broadcasts, which follow each change of
 * the cities, their weather or the units.
 */
public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (!AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            RemoteViewUtil.updateWidget(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViewUtil.updateWidget(context);
    }
}
