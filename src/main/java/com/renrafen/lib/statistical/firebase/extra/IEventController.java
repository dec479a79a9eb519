package com.renrafen.lib.statistical.firebase.extra;

/**
 * Decides which events Firebase receives whatever type they are sent with.
 */
public interface IEventController {
    boolean isAlwaysSend(String eventId);
}
