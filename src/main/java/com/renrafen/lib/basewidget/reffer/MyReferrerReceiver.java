/*
 * Routes click broadcasts, identified by the intent action, into activity launches. A
 * store-notification click builds a main-screen intent and a store intent and tags both through
 * ReferrerManager. It then either hands both intents to the splash activity as an array or, when
 * there is no splash class, opens the store directly. A main-notification click opens the main
 * activity, wrapped in a splash intent when one exists, and a widget click fires an action-only
 * intent limited to this app's package. Every launch carries FLAG_ACTIVITY_NEW_TASK because a
 * receiver's context is not an activity.
 */
package com.renrafen.lib.basewidget.reffer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrafen.lib.basewidget.BaseWidgetManager;
import com.renrafen.lib.widget.store.StoreManager;
import com.renrafen.lib.widget.status.WidgetStatusManager;

import mobi.obrodex.ezweather.baselibrary.referrer.mul.ReferrerManager;

public class MyReferrerReceiver extends BroadcastReceiver {

    /**
     * These are the action strings matched in onReceive. A sender must set one of them as the
     * intent action, since onReceive reads no extras from the incoming intent.
     */
    public static final String WEATHER_NOTIFICATION_MAIN_CLICK = "weather_notification_main_click";
    public static final String BRIEF_CHECK_CLICK = "brief_check_click";
    public static final String BRIEF_SETTING_CLICK = "brief_setting_click";
    public static final String WEATHER_CHANGE_WINDOW_CLICK = "weather_change_window_click";
    public static final String WARNING_WINDOW_CLICK = "warning_window_click";
    public static final String AQI_WINDOW_CLICK = "aqi_window_click";
    public static final String NEWS_WINDOWS_CLICK = "news_windows_click";
    public static final String WEATHER_WIDGET_CLICK = "weather_widget_click";
    public static final String WEATHER_NOTIFICATION_STORE_CLICK = "weather_notification_store_click";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action ends handling with no launch, which also keeps the string switch
        // from throwing on null.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            case NEWS_WINDOWS_CLICK:
                break;
            case BRIEF_CHECK_CLICK:
                break;
            case BRIEF_SETTING_CLICK:
                break;
            case AQI_WINDOW_CLICK:
                break;
            case WARNING_WINDOW_CLICK:
                break;
            case WEATHER_CHANGE_WINDOW_CLICK:
                break;
            case WEATHER_NOTIFICATION_STORE_CLICK:
                // CLEAR_TOP closes activities above an existing store instance in its task. The
                // two extras mark the store screen as opened from the notification.
                Intent storeIntent = new Intent(context, StoreManager.getMainActivityClass());
                ReferrerManager.INSTANCE.setOutReferrer(storeIntent);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                storeIntent.putExtra("theme_store_activity_from_extra", 1);
                storeIntent.putExtra("extra_from_notification_data", "extra_from_notification_store");

                // The main-screen intent carries the same notification marker plus the "referrer"
                // and "extra_from_other_dump" extras.
                Intent mainIntent = new Intent(context, BaseWidgetManager.getMainActivityClass());
                ReferrerManager.INSTANCE.setOutReferrer(mainIntent);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.putExtra("referrer", "force_notification");
                mainIntent.putExtra("extra_from_notification_data", "extra_from_notification_store");
                mainIntent.putExtra("extra_from_other_dump", true);

                // main screen first, then the store on top of it
                Intent[] array = {mainIntent, storeIntent};

                // Without a splash class only storeIntent starts and mainIntent is never launched.
                // With one, a fresh splash intent takes its place and receives both intents under
                // "intent_array", whose order puts main below store. setFlags here replaces rather
                // than adds, so the splash intent has only NEW_TASK.
                Intent finalIntent = storeIntent;
                Class<?> splashActivity = BaseWidgetManager.getSplashActivityClass();
                if (splashActivity != null) {
                    finalIntent = new Intent(context, splashActivity);
                    finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    finalIntent.putExtra("intent_array", array);
                }

                context.startActivity(finalIntent);
                break;
            case WEATHER_NOTIFICATION_MAIN_CLICK:
                // destroyAll is called before setOutReferrer tags the new intent, the same order
                // the widget path uses.
                ReferrerManager.INSTANCE.destroyAll();
                Intent outputIntent7 = new Intent(context, BaseWidgetManager.getMainActivityClass());
                outputIntent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ReferrerManager.INSTANCE.setOutReferrer(outputIntent7);
                outputIntent7.putExtra("referrer", "force_notification");

                // With a splash class, the main intent travels inside the splash intent's "intent"
                // extra and only the splash is started; otherwise the main activity opens
                // directly.
                Class<?> splashActivity5 = BaseWidgetManager.getSplashActivityClass();
                if (splashActivity5 != null) {
                    Intent splashIntent = new Intent(context, splashActivity5);
                    splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    splashIntent.putExtra("intent", outputIntent7);
                    context.startActivity(splashIntent);
                } else {
                    context.startActivity(outputIntent7);
                }

                break;
            case WEATHER_WIDGET_CLICK:
                ReferrerManager.INSTANCE.destroyAll();
                // The target is found by action alone, and setPackage keeps resolution inside this
                // app. An activity here must therefore declare this action, or startActivity
                // throws ActivityNotFoundException.
                Intent outputIntent = new Intent("com.renrafen.lib.widget.click.rootview");
                ReferrerManager.INSTANCE.setOutReferrer(outputIntent);
                String mainPkg = context.getPackageName();
                outputIntent.putExtra("extra_main_pkg", mainPkg);
                // The theme package is read from WidgetStatusManager at click time, so the
                // launched screen gets the theme in use at that moment.
                String themePkg = WidgetStatusManager.getInstance().getUsingTheme();
                outputIntent.putExtra("extra_theme_pkg", themePkg);
                outputIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                outputIntent.setPackage(context.getPackageName());
                context.startActivity(outputIntent);
                break;
            default:
                break;
        }
    }

}
