package com.renrafen.lib.billing.callback;

/**
 * Answer of a purchase flow.
 */
public interface IPurchaseResponseListener {
    void onPurchaseResponse(CallBackInfo info);
}
