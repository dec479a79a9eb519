package com.renrafen.lib.widget.billing.purchase;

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

    public boolean hasOpenBilling() {
        return PurchaseStatus.hasBilling;
    }

    public boolean hasOpenColorfulWeather() {
        return PurchaseStatus.hasColorfulWeather;
    }
}
