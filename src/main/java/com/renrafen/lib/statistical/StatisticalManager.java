package com.renrafen.lib.statistical;

import android.content.Context;
import android.os.Bundle;

import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the app's analytics events to the analytics services. An event type is a set of service
 * bits (see each AbsEventAble's getType()); "all" events go to every service, "default" events to
 * the default ones. Firebase and Facebook are always registered; other services add themselves
 * with addEventAble.
 */
public class StatisticalManager {

    /** Service bits of the default event: Firebase. */
    public static final int DEFAULT_EVENT_TYPE = FirebaseEvent.TYPE;
    public static final int ALL_EVENT_TYPE = 0xFFFF;

    private static StatisticalManager sInstance;
    private final List<AbsEventAble> mEventAbles = new ArrayList<>();

    public static synchronized StatisticalManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticalManager();
        }
        return sInstance;
    }

    public synchronized void addEventAble(AbsEventAble eventAble) {
        if (!mEventAbles.contains(eventAble)) {
            mEventAbles.add(eventAble);
        }
    }

    public void sendEvent(Context context, int eventType, String eventId) {
        sendEvent(context, eventType, eventId, (String) null, null);
    }

    public void sendEvent(Context context, int eventType, String eventId, String value) {
        sendEvent(context, eventType, eventId, value, null);
    }

    public void sendEvent(Context context, int eventType, String eventId, Map<String, String> vars) {
        sendEvent(context, eventType, eventId, null, vars);
    }

    public void sendEvent(Context context, int eventType, String eventId, Bundle bundle) {
        Map<String, String> vars = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                vars.put(key, String.valueOf(bundle.get(key)));
            }
        }
        sendEvent(context, eventType, eventId, null, vars);
    }

    /**
     * @param isSensitivity whether the event is about the user; such events are not sent once the
     *                      user has refused the collection of their data
     */
    public void sendEvent(Context context, int eventType, boolean isSensitivity, String eventId, Bundle bundle) {
        if (isSensitivity && PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)) {
            return;
        }
        sendEvent(context, eventType, eventId, bundle);
    }

    public void sendAllEvent(Context context, String eventId) {
        sendEvent(context, ALL_EVENT_TYPE, eventId);
    }

    /**
     * @param isInstantly whether the event should be sent at once; each service here sends at once
     */
    public void sendAllEvent(Context context, boolean isInstantly, String eventId) {
        sendEvent(context, ALL_EVENT_TYPE, eventId);
    }

    public void sendAllEvent(Context context, String eventId, String value) {
        sendEvent(context, ALL_EVENT_TYPE, eventId, value);
    }

    public void sendAllEvent(Context context, String eventId, Map<String, String> vars) {
        sendEvent(context, ALL_EVENT_TYPE, eventId, vars);
    }

    public void sendAllEvent(Context context, boolean isInstantly, String eventId, Map<String, String> vars) {
        sendEvent(context, ALL_EVENT_TYPE, eventId, vars);
    }

    public void sendDefaultEvent(Context context, String eventId) {
        sendEvent(context, DEFAULT_EVENT_TYPE, eventId);
    }

    public void sendDefaultEvent(Context context, String eventId, Map<String, String> vars) {
        sendEvent(context, DEFAULT_EVENT_TYPE, eventId, vars);
    }

    private void sendEvent(Context context, int eventType, String eventId, String value, Map<String, String> vars) {
        List<AbsEventAble> eventAbles;
        synchronized (this) {
            addEventAble(FirebaseEvent.getInstance(context));
            addEventAble(FacebookEvent.getInstance());
            eventAbles = new ArrayList<>(mEventAbles);
        }
        for (AbsEventAble eventAble : eventAbles) {
            if ((eventAble.getType() & eventType) != 0 || eventAble.isAlwaysSend(eventId)) {
                eventAble.onSendEvent(context, eventId, value, vars == null ? null : new HashMap<>(vars));
            }
        }
    }
}
