package com.renrafen.lib.billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The billing state kept between runs: SKUs bought, functions paid for, subscription support.
 */
class BillingDb {

    private static final String PREFS = "billing_db";
    private static final String KEY_SUBSCRIPTION_SUPPORTED = "subscription_supported";
    private final SharedPreferences mPrefs;

    BillingDb(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    void setSkuBought(String skuId, boolean bought) {
        mPrefs.edit().putBoolean("sku_" + skuId, bought).apply();
    }

    boolean isSkuBought(String skuId) {
        return mPrefs.getBoolean("sku_" + skuId, false);
    }

    void setFunctionSupport(String functionName, boolean paid) {
        mPrefs.edit().putBoolean("function_" + functionName, paid).apply();
    }

    boolean isFunctionSpport(String functionName) {
        return mPrefs.getBoolean("function_" + functionName, false);
    }

    /** 0 unknown, 1 supported, 2 unsupported. */
    int getSubscriptionSupported() {
        return mPrefs.getInt(KEY_SUBSCRIPTION_SUPPORTED, 0);
    }

    void updateSubscriptionSupported(int supported) {
        mPrefs.edit().putInt(KEY_SUBSCRIPTION_SUPPORTED, supported).apply();
    }
}
