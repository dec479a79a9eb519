/*
 * Lazily created singleton that answers paid-status queries by reading the lifetime and monthly
 * flags from SimplePref on every call, without keeping its own copy.
 */
package com.renrafen.lib.widget.billing.action.actionimpl;

import android.app.Application;
import android.content.Context;

import com.renrafen.lib.widget.billing.action.ProPredicate;
import com.renrafen.lib.widget.billing.SimplePref;

public class ProPredicateImpl implements ProPredicate{

    private static volatile ProPredicateImpl instance;
    private Context        context;

    private ProPredicateImpl(Context content) {
        // An Application is kept as it is; any other context is swapped for its application
        // context, so a passed activity is not held.
        this.context = content instanceof Application ? content : content.getApplicationContext();
    }

    public static ProPredicateImpl getInstance(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("param context invalid");
        }
        // Double-checked locking on the volatile field; only the first call's context is used, and
        // later contexts are ignored.
        if (instance == null) {
            synchronized (ProPredicateImpl.class) {
                if (instance == null) {
                    instance = new ProPredicateImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isLifeTime() {
        return SimplePref.getLifeTimeStatus(context);
    }

    @Override
    public boolean isPro() {
        return (SimplePref.getLifeTimeStatus(context) || SimplePref.getSubMonthlyStatus(context));
    }

    @Override
    public boolean isSubscription() {
        return SimplePref.getSubMonthlyStatus(context);
    }

}
