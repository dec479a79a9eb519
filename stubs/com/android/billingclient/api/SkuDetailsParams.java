package com.android.billingclient.api;

import java.util.List;

/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient:billing; 1.x is not
 * served, and 4.x has another API). Billing is an outside service and is not rebuilt: this client
 * answers as a store where the user owns nothing and no purchase goes through (unpaid).
 */
public class SkuDetailsParams {

    private List<String> mSkusList;
    private String mType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() { return mSkusList; }
    public String getSkuType() { return mType; }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) { mParams.mSkusList = skusList; return this; }
        public Builder setType(String type) { mParams.mType = type; return this; }
        public SkuDetailsParams build() { return mParams; }
    }
}
