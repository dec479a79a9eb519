/*
 * Stores small rain-feature settings on the device and decides whether the feature is shown.
 * Feedback time, coordinates and type live in the private "caiyun_pres" preferences file, while
 * the IP country lives in the default shared preferences. isUs reads that country back for
 * shouldShowCaiYun. The two parse methods hold no state and only translate the six weather label
 * constants into code strings.
 */
package com.renrafen.caiyun.pres;

import android.content.Context;
import android.preference.PreferenceManager;

import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.renrafen.lib.widget.billing.purchase.PurchaseManager;

public class CaiYunPreferenceUtil {
    public static final String SP_NAME = "caiyun_pres";
    public static final String FEEDBACK_TIME = "feedback_time";
    public static final String LON_AND_LAT = "lon_and_lat";
    public static final String CAIYUN_TYPE = "caiyun_type";

    /**
     * Weather labels that the switch statements in parseMainInfo and parseSubInfo match exactly,
     * case-sensitively.
     */
    public static final String SUNNY = "Sunny";
    public static final String OVERCAST = "Overcast";
    public static final String FOG = "Fog";
    public static final String LIGHT_RAIN = "Light rain";
    public static final String HEAVY_RAIN = "Heavy rain";
    public static final String SNOW = "Snow";

    /**
     * Returns false for a null context or when billing is not open. With colorful weather open, a
     * pro account and a US country are both needed; otherwise the US country alone decides, so a
     * non-pro US user sees the feature only in the second case.
     */
    public static boolean shouldShowCaiYun(Context mContext) {
        if (mContext != null && PurchaseManager.getInstance().hasOpenBilling()) {
            if(PurchaseManager.getInstance().hasOpenColorfulWeather()) {
                if (AmberBillingManager.getInstance(mContext).isPro() && isUs(mContext)) {
                    return true;
                }
            } else if(!PurchaseManager.getInstance().hasOpenColorfulWeather()) {
                return isUs(mContext);
            }
        }

        return false;
    }

    public static boolean isUs(Context context) {
        // Calling equalsIgnoreCase on the constant matches "US" or "us" and avoids a
        // NullPointerException. The empty default from getIpCountry yields false until
        // setIpCountry has stored a value.
        return "us".equalsIgnoreCase(CaiYunPreferenceUtil.getIpCountry(context));
    }

    public static void saveFeedBackTime(Context context ,long time){
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(FEEDBACK_TIME , time).apply();
    }

    public static long getFeedBackTime(Context context){
        // Returns 0 when no feedback time has been saved.
        return context.getSharedPreferences(SP_NAME , Context.MODE_PRIVATE)
                .getLong(FEEDBACK_TIME , 0);
    }

    public static void saveLonAndLat(Context context ,String lonAndLat){
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(LON_AND_LAT , lonAndLat).apply();
    }

    public static String getLonAndLat(Context context){
        // Returns the empty string when nothing has been saved.
        return context.getSharedPreferences(SP_NAME , Context.MODE_PRIVATE)
                .getString(LON_AND_LAT , "");
    }

    public static void saveCaiYunType(Context context,String caiyunType){
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(CAIYUN_TYPE,caiyunType).apply();
    }

    public static String getCaiYunType(Context context){
        // Returns the empty string when no type has been saved.
        return context.getSharedPreferences(SP_NAME , Context.MODE_PRIVATE)
                .getString(CAIYUN_TYPE , "");
    }

    /**
     * Switching on a null type throws NullPointerException, and a label that is not one of the six
     * constants returns the empty string. Light rain and heavy rain both give "3", so only
     * parseSubInfo tells them apart.
     */
    public static String parseMainInfo(String type){
        String mainInfo = "";
        switch (type){
            case SUNNY:
                mainInfo = "0";
                break;
            case OVERCAST:
                mainInfo = "2";
                break;
            case FOG:
                mainInfo = "5";
                break;
            case LIGHT_RAIN:
                mainInfo = "3";
                break;
            case HEAVY_RAIN:
                mainInfo = "3";
                break;
            case SNOW:
                mainInfo = "4";
                break;
        }
        return mainInfo;
    }

    /**
     * Same lookup as parseMainInfo, but yields a comma-separated pair; for example, HEAVY_RAIN
     * gives "1,3" and LIGHT_RAIN gives "1,1". Unknown labels give "" and null throws.
     */
    public static String parseSubInfo(String type){
        String mainInfo = "";
        switch (type){
            case SUNNY:
                mainInfo = "0,0";
                break;
            case OVERCAST:
                mainInfo = "0,3";
                break;
            case FOG:
                mainInfo = "6,1";
                break;
            case LIGHT_RAIN:
                mainInfo = "1,1";
                break;
            case HEAVY_RAIN:
                mainInfo = "1,3";
                break;
            case SNOW:
                mainInfo = "2,2";
                break;
        }
        return mainInfo;
    }

    /**
     * Writes to the default shared preferences, not the SP_NAME file, so "ip_country" is only seen
     * through getIpCountry.
     */
    public static void setIpCountry(Context context , String country){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ip_country", country).apply();
    }

    public static String getIpCountry(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString("ip_country" , "");
    }
}
