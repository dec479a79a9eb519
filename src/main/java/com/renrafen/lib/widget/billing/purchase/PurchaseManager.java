package com.renrafen.lib.widget.billing.purchase;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.renrafen.lib.billing.function.BillingFunction;

import java.util.List;

/**
 * Which paid features the purchase configuration switches on: billing itself and the colourful
 * weather (minute rain) feature. The values are those PurchaseConfigure read into PurchaseStatus.
 */
public class PurchaseManager {

    private static PurchaseManager sInstance;
    private PurchaseConfigure mConfigure;

    public static synchronized PurchaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new PurchaseManager();
        }
        return sInstance;
    }

    /**
     * Reads the purchase configuration (assets/purchase_config.xml) into PurchaseStatus, then hands
     * the callback whether billing is on, the purchase key and the billing function with its SKUs.
     */
    public void init(Context context, InitCallback callback) {
        mConfigure = new PurchaseConfigure();
        mConfigure.parser(context, callback);
    }

    /**
     * Hands the configuration billing's first purchase query, so the version of an owned SKU
     * decides which features it unlocks.
     */
    public void onFirstQueryResponse(int billingResponseCode, List<Purchase> purchases) {
        mConfigure.onFirstQueryResponse(billingResponseCode, purchases);
    }

    public boolean hasOpenBilling() {
        return PurchaseStatus.hasBilling;
    }

    public boolean hasOpenColorfulWeather() {
        return PurchaseStatus.hasColorfulWeather;
    }

    public interface InitCallback {
        void onComplete(boolean hasBilling, String purchaseKey, BillingFunction function);
    }
}
