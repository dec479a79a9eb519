package com.android.billingclient.api;

import java.util.List;

/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient:billing; 1.x is not
 * served, and 4.x has another API). Billing is an outside service and is not rebuilt: this client
 * answers as a store where the user owns nothing and no purchase goes through (unpaid).
 */
public class Purchase {

    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;

    public Purchase(String originalJson, String signature, String sku) {
        mOriginalJson = originalJson;
        mSignature = signature;
        mSku = sku;
    }

    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
    public String getSku() { return mSku; }

    public static class PurchasesResult {
        private final int mResponseCode;
        private final List<Purchase> mPurchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            mResponseCode = responseCode;
            mPurchasesList = purchasesList;
        }

        public int getResponseCode() { return mResponseCode; }
        public List<Purchase> getPurchasesList() { return mPurchasesList; }
    }
}
