package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Answer of a purchases query: the purchases with a valid signature.
 */
public interface IQueryResponseListener {
    void onSkuListResponse(int responseCode, List<Purchase> purchases);
}
