package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Answer of a purchase flow.
 */
public interface IPurchaseResponseListener {
    void onSuccess(int responseCode, List<Purchase> purchases);

    void onFailure(int responseCode);
}
