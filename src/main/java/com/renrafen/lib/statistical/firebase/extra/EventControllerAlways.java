package com.renrafen.lib.statistical.firebase.extra;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the named events to Firebase always.
 */
public class EventControllerAlways implements IEventController {

    private final List<String> mEventIds;

    public EventControllerAlways(List<String> eventIds) {
        mEventIds = new ArrayList<>(eventIds);
    }

    @Override
    public boolean isAlwaysSend(String eventId) {
        return mEventIds.contains(eventId);
    }
}
