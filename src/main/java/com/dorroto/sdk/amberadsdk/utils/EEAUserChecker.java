package com.dorroto.sdk.amberadsdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Whether the user is in the European Economic Area (where ad consent rules apply): decided once
 * from the SIM's country, else the device's locale, and kept.
 */
public class EEAUserChecker {

    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "is", "ie", "it", "lv",
            "li", "lt", "lu", "mt", "nl", "no", "pl", "pt", "ro", "sk", "si", "es", "se"));

    public static boolean isEEAUser(Context context) {
        int stored = EEAUserPreferences.getIsEEAUser(context);
        if (stored != EEAUserPreferences.IS_EEA_USER_VALUE_UNSET) {
            return stored == EEAUserPreferences.IS_EEA_USER_VALUE_TRUE;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        boolean isEEA = EEA_COUNTRIES.contains(country.toLowerCase(Locale.US));
        EEAUserPreferences.setIsEEAUser(context,
                isEEA ? EEAUserPreferences.IS_EEA_USER_VALUE_TRUE : EEAUserPreferences.IS_EEA_USER_VALUE_FALSE);
        return isEEA;
    }
}
