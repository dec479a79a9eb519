package com.renrafen.lib.statistical.facebook;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.appevents.AppEventsLogger;
import com.renrafen.lib.statistical.AbsEventAble;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * Facebook app events as one analytics service (type 16), and the purchases logged to it.
 */
public class FacebookEvent extends AbsEventAble {

    public static final int TYPE = 16;

    private static final FacebookEvent sInstance = new FacebookEvent();

    public static FacebookEvent getInstance() {
        return sInstance;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void onSendEvent(Context context, @NonNull String eventId, @Nullable String value, @Nullable Map<String, String> vars) {
        if (statisticalStopped) {
            return;
        }
        AppEventsLogger.newLogger(context).logEvent(eventId, toParams(eventId, value, vars));
    }

    public void logPurchase(Context context, BigDecimal amount, Currency currency) {
        if (!statisticalStopped) {
            AppEventsLogger.newLogger(context).logPurchase(amount, currency);
        }
    }
}
