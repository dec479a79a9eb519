/*
 * Writes the lifetime and subscription purchase statuses, with one setter for each product.
 */
package com.renrafen.lib.widget.billing.action;

public interface ProStatusUpdate {

    void updateLifeTimeStatus(boolean isPurchased);

    void updateSubscriptionStatus(boolean isSubscribed);
}
