package com.renrafen.lib.statistical;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * One analytics service as StatisticalManager sees it: a type bit that event calls select it by,
 * and the sending of one event.
 */
public abstract class AbsEventAble {

    protected boolean statisticalStopped;

    public abstract int getType();

    public abstract void onSendEvent(Context context, @NonNull String eventId, @Nullable String value, @Nullable Map<String, String> vars);

    /** The event's parameters: the value under the event's id, then each of vars. */
    protected static Bundle toParams(@NonNull String eventId, @Nullable String value, @Nullable Map<String, String> vars) {
        Bundle params = new Bundle();
        if (value != null) {
            params.putString(eventId, value);
        }
        if (vars != null) {
            for (Map.Entry<String, String> entry : vars.entrySet()) {
                params.putString(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    /** Whether this service takes the event whatever type it is sent with. */
    public boolean isAlwaysSend(String eventId) {
        return false;
    }
}
