package com.renrafen.lib.basewidget.event;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;

/**
 * Event type (the set of analytics services) of the events the shared screens send.
 */
public class EventTypeLib {

    public static int sendEventType(Context context) {
        return StatisticalManager.DEFAULT_EVENT_TYPE;
    }

    /** Umeng and Firebase; of the two, the app sends to Firebase. */
    public static int sendUmAndFirebaseEventType(Context context) {
        return FirebaseEvent.TYPE;
    }
}
