package com.renrafen.lib.billing.callback;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Answer of a SKU details query.
 */
public interface ISkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
