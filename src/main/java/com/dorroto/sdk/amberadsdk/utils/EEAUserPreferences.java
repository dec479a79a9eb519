/*
 * Stores a three-state EEA-user flag in a private SharedPreferences file, with a static getter and
 * setter.
 */
package com.dorroto.sdk.amberadsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

class EEAUserPreferences {

    private static final String SP_NAME = "_ads_lib_eea_user_preference";

    /**
     * An int is used rather than a boolean, so "never determined" (0) can be told apart from a
     * stored yes (1) or no (2).
     */
    static final int IS_EEA_USER_VALUE_UNSET = 0;
    static final int IS_EEA_USER_VALUE_TRUE = 1;
    static final int IS_EEA_USER_VALUE_FALSE = 2;

    private static final String IS_EEA_USER = "_is_eea_user";

    private EEAUserPreferences() {
    }

    public static int getIsEEAUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns UNSET when nothing has been written yet.
        return sp.getInt(IS_EEA_USER, IS_EEA_USER_VALUE_UNSET);
    }

    public static void setIsEEAUser(Context context, int ifEEAUser) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(IS_EEA_USER, ifEEAUser).apply();
    }
}
