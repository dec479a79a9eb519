package com.renrafen.lib.widget.billing;

import android.content.Context;

import com.android.billingclient.api.SkuDetails;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.widget.billing.action.actionimpl.ProPredicateImpl;

import java.util.List;

/**
 * The app's pro status and prices as the views ask for them: the purchase flags and prices stored
 * in SimplePref, and the billing client's subscription support.
 */
public class AmberBillingManager {

    public static final String SKU_LIFE_TIME = "lifetime";

    private static AmberBillingManager sInstance;
    private final Context mContext;

    private AmberBillingManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AmberBillingManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AmberBillingManager(context);
        }
        return sInstance;
    }

    public boolean isPro() {
        return ProPredicateImpl.getInstance(mContext).isPro();
    }

    public boolean isLifeTime() {
        return ProPredicateImpl.getInstance(mContext).isLifeTime();
    }

    public boolean isSubscribed() {
        return ProPredicateImpl.getInstance(mContext).isSubscription();
    }

    public boolean areSubscriptionsSupported() {
        return BillingManager.getInstance().isSubscriptionSupported();
    }

    public String getLocalLtPrice() {
        return SimplePref.getLtPrice(mContext);
    }

    public String getLocalPrice(String sku) {
        return SimplePref.getLocalPrice(mContext, sku);
    }

    /**
     * Stores the prices of a SKU details answer (see ISkuDetailsResponseListener); the lifetime
     * price also as the lifetime price.
     */
    public static void updateBillingPrice(Context context, int responseCode, List<SkuDetails> skuDetailsList) {
        if (skuDetailsList == null) {
            return;
        }
        for (SkuDetails details : skuDetailsList) {
            SimplePref.saveLocalPrice(context, details.getSku(), details.getPrice());
            SimplePref.saveCurrencyCode(context, details.getPriceCurrencyCode());
            if (SKU_LIFE_TIME.equals(details.getSku())) {
                SimplePref.saveLtPrice(context, details.getPrice());
            }
        }
    }
}
