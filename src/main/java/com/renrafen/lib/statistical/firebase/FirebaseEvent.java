package com.renrafen.lib.statistical.firebase;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.firebase.extra.IEventController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Firebase Analytics as one analytics service. Events named by an added controller go to Firebase
 * whatever type they are sent with.
 */
public class FirebaseEvent extends AbsEventAble {

    public static final int TYPE = 4;

    private static FirebaseEvent sInstance;
    private Context mContext;
    private final List<IEventController> mControllers = new ArrayList<>();

    public static synchronized FirebaseEvent getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseEvent();
        }
        return sInstance;
    }

    public static FirebaseEvent getInstance(Context context) {
        FirebaseEvent event = getInstance();
        if (event.mContext == null && context != null) {
            event.mContext = context.getApplicationContext();
        }
        return event;
    }

    public synchronized void addEventController(IEventController controller) {
        mControllers.add(controller);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public synchronized boolean isAlwaysSend(String eventId) {
        for (IEventController controller : mControllers) {
            if (controller.isAlwaysSend(eventId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSendEvent(Context context, @NonNull String eventId, @Nullable String value, @Nullable Map<String, String> vars) {
        if (statisticalStopped) {
            return;
        }
        FirebaseAnalytics.getInstance(context != null ? context : mContext).logEvent(eventId, toParams(eventId, value, vars));
    }
}
