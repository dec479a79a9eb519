/*
 * Returns the subscription and in-app identifier lists, in compat and use groups, from
 * string-array resources.
 */
package com.renrafen.lib.widget.billing;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class BillingConstants {
    /**
     * Arrays.asList gives a fixed-size list over the array, so add or remove throws; each call
     * re-reads the resource.
     */
    public static List<String> getSubSkusCompat(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.subs_compat));
    }

    public static List<String> getSubSkusUse(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.subs_use));
    }

    public static List<String> getInAppsCompat(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.inapp_compat));
    }

    public static List<String> getInAppsUse(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.inapp_use));
    }
}
