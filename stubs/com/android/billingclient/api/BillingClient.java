package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient:billing; 1.x is not
 * served, and 4.x has another API). Billing is an outside service and is not rebuilt: this client
 * answers as a store where the user owns nothing and no purchase goes through (unpaid). Only a
 * test's own call (setOwnedSkusForTests) may make the user own SKUs.
 */
public class BillingClient {

    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** The SKUs the user owns, by SKU type: none unless a test sets them. */
    private static final Map<String, List<String>> sOwnedSkus = new HashMap<>();

    private final PurchasesUpdatedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    /**
     * For tests only: the user owns these SKUs of the type (none clears them). Queries list them,
     * and a purchase flow for one goes through. This store holds no key, so their purchases are
     * unsigned.
     */
    public static void setOwnedSkusForTests(String skuType, String... skus) {
        List<String> owned = new ArrayList<>();
        for (String sku : skus) {
            owned.add(sku);
        }
        sOwnedSkus.put(skuType, owned);
    }

    private static List<Purchase> ownedPurchases(String skuType, String onlySku) {
        List<Purchase> purchases = new ArrayList<>();
        List<String> owned = sOwnedSkus.get(skuType);
        if (owned != null) {
            for (String sku : owned) {
                if (onlySku == null || onlySku.equals(sku)) {
                    purchases.add(new Purchase("{\"productId\":\"" + sku + "\"}", "", sku));
                }
            }
        }
        return purchases;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mReady = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public int isFeatureSupported(String feature) {
        return mReady ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
    }

    /** The flow ends as cancelled, unless a test has made the user own the SKU. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> bought = ownedPurchases(params.getSkuType(), params.getSku());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPurchasesUpdated(bought.isEmpty() ? BillingResponse.USER_CANCELED : BillingResponse.OK, bought);
                }
            }
        });
        return BillingResponse.OK;
    }

    /** The user owns nothing, unless a test has set owned SKUs. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, ownedPurchases(skuType, null));
    }

    /** This store sells nothing: no SKU has details. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.ITEM_UNAVAILABLE, new ArrayList<SkuDetails>());
            }
        });
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, purchaseToken);
            }
        });
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(BillingResponse.OK, new ArrayList<Purchase>());
            }
        });
    }
}
