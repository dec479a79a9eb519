/*
 * Read-only queries for the user's paid status: lifetime, subscription, or either one.
 */
package com.renrafen.lib.widget.billing.action;

public interface ProPredicate {

    /**
     * isPro
     * @return isLifeTime || isSubMonthly
     */
    boolean isPro();

    boolean isLifeTime();

    boolean isSubscription();
}
