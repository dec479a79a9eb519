package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Told when the stored purchases change.
 */
public interface IBillingUpdateListener {
    void onPurchasesUpdated(List<Purchase> purchases);
}
