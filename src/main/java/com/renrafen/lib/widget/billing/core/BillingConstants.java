/*
 * Holds billing error constants, product id names and two static SKU lists that callers fill
 * through the init methods; until those methods run, both lists are null.
 */
package com.renrafen.lib.widget.billing.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public final class BillingConstants {

    public static final int ERR_CODE_RESULT_EMPTY = 9;
    public static final String ERR_MSG_RESULT_EMPTY = "result empty";

    public static final String SKU_MONTHLY = "sub_1_month";
    public static final String SKU_LIFETIME = "lifetime";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static List<String> IN_APP_SKUS;
    private static List<String> SUBSCRIPTIONS_SKUS;

    public static void initInAppSkus(List<String> inAppSkus) {
        IN_APP_SKUS = inAppSkus;
    }

    public static void initSubSkus(List<String> subSkus) {
        SUBSCRIPTIONS_SKUS = subSkus;
    }

    private BillingConstants(){}

    /**
     * Any type other than exactly "inapp", null included, yields the subscription list, which is
     * null before initSubSkus runs.
     */
    public static final List<String> getSkuList(@SkuType String billingType) {
        return SkuType.INAPP.equals(billingType) ? IN_APP_SKUS : SUBSCRIPTIONS_SKUS;
    }

    /**
     * Builds a new list on each call, with in-app ids first and then subscription ids; null or
     * empty lists are skipped, so the result is an empty list rather than null.
     */
    public static List<String> getAllSkus() {

        List<String> allSkusList = new ArrayList<>();
        if (IN_APP_SKUS != null && IN_APP_SKUS.size() > 0) {
            allSkusList.addAll(IN_APP_SKUS);
        }

        if (SUBSCRIPTIONS_SKUS != null && SUBSCRIPTIONS_SKUS.size() > 0) {
            allSkusList.addAll(SUBSCRIPTIONS_SKUS);
        }

        return allSkusList;
    }
}
