package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient:billing; 1.x is not
 * served, and 4.x has another API). Billing is an outside service and is not rebuilt: this client
 * answers as a store where the user owns nothing and no purchase goes through (unpaid).
 */
public class SkuDetails {

    private final String mSku;
    private final String mPrice;
    private final String mPriceCurrencyCode;

    public SkuDetails(String sku, String price, String priceCurrencyCode) {
        mSku = sku;
        mPrice = price;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
}
