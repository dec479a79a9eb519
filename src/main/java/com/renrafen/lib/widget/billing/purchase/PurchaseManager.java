package com.renrafen.lib.widget.billing.purchase;

import android.content.Context;

import com.renrafen.lib.billing.function.BillingFunction;

/**
 * Which paid features the purchase configuration switches on: billing itself and the colourful
 * weather (minute rain) feature. The values are those PurchaseConfigure read into PurchaseStatus.
 */
public class PurchaseManager {

    private static PurchaseManager sInstance;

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
        new PurchaseConfigure().parser(context, callback);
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
