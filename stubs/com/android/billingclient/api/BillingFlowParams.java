package com.android.billingclient.api;

/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient:billing; 1.x is not
 * served, and 4.x has another API). Billing is an outside service and is not rebuilt: this client
 * answers as a store where the user owns nothing and no purchase goes through (unpaid).
 */
public class BillingFlowParams {

    private String mSku;
    private String mSkuType;

    public String getSku() { return mSku; }
    public String getSkuType() { return mSkuType; }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSku(String sku) { mParams.mSku = sku; return this; }
        public Builder setType(String type) { mParams.mSkuType = type; return this; }
        public Builder setOldSku(String oldSku) { return this; }
        public BillingFlowParams build() { return mParams; }
    }
}
