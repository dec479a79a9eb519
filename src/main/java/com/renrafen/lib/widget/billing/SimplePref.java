/*
 * Keeps billing state in one private SharedPreferences file: a currency code, per-product price
 * strings and per-product paid flags. Prices and flags share the file and are told apart by a
 * suffix that getSkuKey appends to the product identifier, so one identifier yields two distinct
 * keys. The lifetime and monthly helpers pass fixed keys that already carry the suffix. Writes use
 * apply, so they reach memory at once and disk later.
 */
package com.renrafen.lib.widget.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SimplePref {
    private static final String CURRENCY_CODE_KEY = "currency_code_key";
    private static final String LTP_KEY = "life_time_price";
    private static final String LIFE_TIME_STATUS = "life_time_status";
    private static final String SUB_MONTYLY_STATUS = "sub_montyly_status";

    private static final String SHAREPREF_NAME = "simle_pref_status";
    private static final String PRICE_SUFFIX = "_price";
    private static final String STATUS_SUFFIX = "_status";

    public static void saveCurrencyCode(Context context, String currencyCode){
        if (context != null){
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREF_NAME,Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(CURRENCY_CODE_KEY, currencyCode).apply();
        }
    }
    public static String getCurrencyCodeKey(Context context){
        // Returns null without a context and an empty string when no code was ever saved.
        return context == null ? null : context.getSharedPreferences(SHAREPREF_NAME,Context.MODE_PRIVATE).getString(CURRENCY_CODE_KEY, "");
    }

    public static void saveLocalPrice(Context context, String inappSku,String price){
        if (context != null && !TextUtils.isEmpty(inappSku)){
            String key = getSkuKey(inappSku, PRICE_SUFFIX);
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREF_NAME,Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(key, price).apply();
        }
    }
    /**
     * Result is null for a missing context or empty identifier, and an empty string when no price
     * is stored, so callers must handle both.
     */
    public static String getLocalPrice(Context context, String inappSku){
        String ltpKey = null;
        if (context != null && !TextUtils.isEmpty(inappSku)){
            String key = getSkuKey(inappSku, PRICE_SUFFIX);
            ltpKey = context.getSharedPreferences(SHAREPREF_NAME,Context.MODE_PRIVATE).getString(key, "");
        }
        return ltpKey;
    }



    public static void saveLocalStatus(Context context, String inappSku, boolean isLocalPaid){
        if (context != null && !TextUtils.isEmpty(inappSku)){
            String key = getSkuKey(inappSku, STATUS_SUFFIX);
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREF_NAME,Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean(key, isLocalPaid).apply();
        }
    }
    /**
     * Reads the flag under the same key saveLocalStatus writes; a missing context, an empty
     * identifier or an unsaved key all give false.
     */
    public static boolean getLocalStatus(Context context, String inappItemize){
        boolean isPaid = false;
        if (context != null && !TextUtils.isEmpty(inappItemize)){
            String key = getSkuKey(inappItemize, STATUS_SUFFIX);
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREF_NAME,Context.MODE_PRIVATE);
            isPaid = sharedPreferences.getBoolean(key, false);
        }
        return isPaid;
    }

    /**
     * Appends the suffix unless the identifier already contains it anywhere: "pro" becomes
     * "pro_price", while "pro_price" and "a_price_b" are kept as is.
     */
    private static String getSkuKey(String inappSku, String stringSuffix) {
        String key;
        if (inappSku.contains(stringSuffix)){
            key = inappSku;
        }else {
            key = inappSku + stringSuffix;
        }
        return key;
    }



    /**
     * LTP_KEY already contains "_price", so it is stored unchanged rather than as
     * "life_time_price_price".
     */
    public static void saveLtPrice(Context context, String ltpPrice){
        saveLocalPrice(context, LTP_KEY, ltpPrice);
    }
    public static String getLtPrice(Context context){
        return getLocalPrice(context, LTP_KEY);
    }



    public static void saveLifeTimeStatus(Context context, boolean isLocalPaid){
        saveLocalStatus(context, LIFE_TIME_STATUS, isLocalPaid);
    }
    public static boolean getLifeTimeStatus(Context context){
        return getLocalStatus(context, LIFE_TIME_STATUS);
    }



    /**
     * The fixed key ends in "_status", so getSkuKey leaves it as the stored key.
     */
    public static void saveSubMonthlyStatus(Context context, boolean isLocalPaid){
        saveLocalStatus(context, SUB_MONTYLY_STATUS, isLocalPaid);
    }
    public static boolean getSubMonthlyStatus(Context context){
        return getLocalStatus(context, SUB_MONTYLY_STATUS);
    }


}
