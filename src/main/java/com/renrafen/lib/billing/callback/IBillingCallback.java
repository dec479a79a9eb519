package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Told each step of the billing process.
 */
public interface IBillingCallback {
    void onBeginSetUp();

    void onRetrySetUp();

    void onSetUpFinished(boolean isSubscriptionSupported, int responseCode);

    void onFirstQueryResponse(int responseCode, List<Purchase> purchases);

    void startPurchaseFlow(CallBackInfo info);

    void onPurchaseSuccess(CallBackInfo info);

    void onPurchaseFailure(CallBackInfo info);
}
