package com.renrafen.lib.basewidget.pop;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * The pop windows: views shown over other apps, one a type, such as the weather condition (a
 * warning) of the current city.
 */
public class PopManager {

    public enum PopType {
        WEATHER_CONDITION
    }

    private static final PopManager sInstance = new PopManager();

    private final Map<PopType, View> mShown = new EnumMap<>(PopType.class);

    public static PopManager getInstance() {
        return sInstance;
    }

    /** Shows the view as the pop window of its type, in place of the one shown before. */
    public synchronized void showPopWindow(Context context, PopType type, View view, WindowManager.LayoutParams params) {
        dismissPopWindow(type);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        mShown.put(type, view);
    }

    public synchronized void dismissPopWindow(PopType type) {
        View view = mShown.remove(type);
        if (view != null && view.getParent() != null) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
    }
}
