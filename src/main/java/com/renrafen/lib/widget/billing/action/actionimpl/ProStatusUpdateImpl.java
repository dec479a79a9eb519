/*
 * Lazily created singleton that saves the lifetime and monthly subscription flags through
 * SimplePref, holding only an application context.
 */
package com.renrafen.lib.widget.billing.action.actionimpl;

import android.app.Application;
import android.content.Context;

import com.renrafen.lib.widget.billing.action.ProStatusUpdate;
import com.renrafen.lib.widget.billing.SimplePref;

public class ProStatusUpdateImpl implements ProStatusUpdate {

    private static volatile  ProStatusUpdateImpl instance;
    private Context context;
    private ProStatusUpdateImpl(Context context) {
        // Swapping any non-Application context for its application context keeps the singleton
        // from holding on to a passed activity.
        this.context = context instanceof Application ? context : context.getApplicationContext();
    }

    public static ProStatusUpdateImpl getInstance(Context context) throws IllegalArgumentException {
        // A null context throws IllegalArgumentException even when the instance already exists,
        // because this check runs before the instance check.
        if(context == null) {
            throw new IllegalArgumentException("param context invalid");
        }
        if (instance == null) {
            synchronized(ProStatusUpdateImpl.class) {
                if (instance == null) {
                    instance = new ProStatusUpdateImpl(context);
                }
            }
        }
        return instance;

    }

    @Override
    public void updateLifeTimeStatus(boolean isPurchased) {
        SimplePref.saveLifeTimeStatus(context, isPurchased);
    }

    @Override
    public void updateSubscriptionStatus(boolean isSubscribed) {
        SimplePref.saveSubMonthlyStatus(context, isSubscribed);
    }
}
