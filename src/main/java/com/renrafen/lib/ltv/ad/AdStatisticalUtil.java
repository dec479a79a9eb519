/*
 * Turns an ad click into an integer looked up by ad unit and country in a table built into the
 * code, then records it through AdStatisticalManager.addAdClick. The singleton parses the table at
 * construction and takes the country from the "_lib_ad_unit_ltv" preferences. If none is saved, it
 * falls back to the device locale while a network lookup runs on a new thread. A daily ticker
 * repeats the lookup, and each non-empty country it returns replaces the current one, is saved,
 * and is copied to CaiYunPreferenceUtil.
 */
package com.renrafen.lib.ltv.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.caiyun.pres.CaiYunPreferenceUtil;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.ticker.TimeTickerManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告收入统计
 */
public class AdStatisticalUtil {
    public static final String TAG = "AdStatisticalUtil";

    /**
     * Created when the class loads; the constructor needs AdContext to hold a context, and it
     * reads the saved country before loadCountry checks it.
     */
    private static AdStatisticalUtil sAdStatisticalUtil = new AdStatisticalUtil();

    private final String KEY_COUNTRY = "KEY_COUNTRY";
    private String mCountry;

    /**
     * Each of these names is a top-level key of the table in loadConfig, so passing one to
     * onAdClick can find per-country values; any other name records a click with 0.
     */
    public static final String START_CLICK = "amber_ad_start_interstitial";
    public static final String SKIN_START_CLICK = "amber_ad_skin_start_page";
    public static final String GUIDE_PAGE_CLICK = "amber_ad_guide_page_interstitial";
    public static final String SKIN_GUIDE_PAGE_CLICK = "amber_skin_ad_guide_page_interstitial";
    public static final String CM_BACK_CLICK = "amber_ad_cm_back";
    public static final String AD_FRAGMENT_CLICK = "amber_ad_ad_fragment";
    public static final String WEATHER_DETAIL_CLICK = "amber_ad_weather_detail";
    public static final String SETTING_CLICK = "amber_ad_setting";
    public static final String WP_GUIDE_CLICK = "amber_ad_wp_guide_native";
    public static final String WEATHER_WARN_CLICK = "amber_ad_weather_warn";
    public static final String BANNER_GROUP_CLICK = "amber_ad_banner_group";
    public static final String SKIN_CARD_VIEW_CLICK = "amber_ad_skin_card_view";                               //皮肤广告点击统计
    public static final String CHARGING_LOCKER_BACK_CLICK = "amber_ad_charging_locker_back_interstitial";       //充电锁屏点击统计
    public static final String MUL_STORE_BACK_CLICK = "amber_ad_mul_store_back";                                //多商店点击统计

    /**
     * Field initializers, including mMap declared further down, run before this body, so
     * loadConfig finds the map already created.
     */
    private AdStatisticalUtil() {
        mApplicationContext = AdContext.getContext();
        mSharedPreferences = mApplicationContext.getSharedPreferences("_lib_ad_unit_ltv", Context.MODE_PRIVATE);
        mCountry = mSharedPreferences.getString(KEY_COUNTRY, "");

        loadConfig();
        loadCountry();
    }

    public static AdStatisticalUtil getInstance() {
        return sAdStatisticalUtil;
    }

    private void loadCountry() {
        // With no saved country, the locale's country is used at once; it may be empty for a
        // locale that has none. The network lookup runs on a new thread because fastRequestString
        // returns its result directly and so waits for the response.
        if (TextUtils.isEmpty(mCountry)) {
            mCountry = Locale.getDefault().getCountry();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadCountryByNet();
                }
            }).start();
        }
        Log.d(TAG, "country : " + mCountry);
        // The ticker is registered on every construction, whether or not a country was saved, with
        // a one-day period of 86,400,000 ms.
        TimeTickerManager.getInstance().registerTimeTicker(mApplicationContext, new TimeTickerManager.AbsTimeTickerRunnable(mApplicationContext, "_lib_ad_unit_ltv", false, false, TimeUnit.DAYS.toMillis(1)) {
            @Override
            public boolean onPerform(Context context, int tickCount) {
                loadCountryByNet();
                return true;
            }
        });
    }

    private void loadCountryByNet() {
        String url = "http://f.geoip.example/ipcity.php";
        // A null or empty response leaves mCountry as it is.
        String result = NetManager.getInstance().fastRequestString(mApplicationContext, url, Method.GET, null, null);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            // optString gives an empty string when the key is missing, so a response without a
            // country changes nothing. A parse error is logged and also changes nothing.
            String country = jsonObject.optString("country");
            if (!TextUtils.isEmpty(country)) {
                mCountry = country;
                mSharedPreferences.edit().putString(KEY_COUNTRY, mCountry).apply();
                CaiYunPreferenceUtil.setIpCountry(mApplicationContext, mCountry);
                Log.d(TAG, "country net : " + mCountry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private final Context mApplicationContext;
    private final SharedPreferences mSharedPreferences;
    /**
     * Maps ad unit name to country code to integer; it is filled once by loadConfig and only read
     * afterward.
     */
    private final Map<String, Map<String, Integer>> mMap = new HashMap<>();

    private void loadConfig() {
        String json = "{\"amber_ad_guide_page_interstitial\":{\"AU\":596,\"DE\":343,\"RU\":125,\"KR\":371,\"CA\":398,\"US\":475,\"ZA\":232,\"JP\":663,\"TW\":292,\"IN\":35},\"amber_skin_ad_guide_page_interstitial\":{\"AU\":596,\"DE\":343,\"RU\":125,\"KR\":371,\"CA\":398,\"US\":475,\"ZA\":232,\"JP\":663,\"TW\":292,\"IN\":35},\"amber_ad_start_interstitial\":{\"AU\":514,\"DE\":286,\"RU\":117,\"KR\":303,\"CA\":400,\"US\":369,\"ZA\":210,\"JP\":459,\"TW\":245,\"IN\":28},\"amber_ad_skin_start_page\":{\"AU\":514,\"DE\":286,\"RU\":117,\"KR\":303,\"CA\":400,\"US\":369,\"ZA\":210,\"JP\":459,\"TW\":245,\"IN\":28},\"amber_ad_cm_back\":{\"AU\":418,\"DE\":175,\"RU\":74,\"KR\":273,\"CA\":377,\"US\":267,\"ZA\":163,\"JP\":441,\"TW\":169,\"IN\":26},\"amber_ad_ad_fragment\":{\"AU\":312,\"DE\":180,\"RU\":110,\"KR\":228,\"CA\":310,\"US\":267,\"ZA\":217,\"JP\":438,\"TW\":308,\"IN\":24},\"amber_ad_weather_detail\":{\"AU\":185,\"DE\":91,\"RU\":47,\"KR\":153,\"CA\":196,\"US\":133,\"ZA\":147,\"JP\":217,\"TW\":151,\"IN\":26},\"amber_ad_setting\":{\"AU\":364,\"DE\":228,\"RU\":115,\"KR\":253,\"CA\":318,\"US\":394,\"ZA\":241,\"JP\":428,\"TW\":300,\"IN\":27},\"amber_ad_wp_guide_native\":{\"AU\":185,\"DE\":102,\"RU\":142,\"KR\":148,\"CA\":220,\"US\":294,\"ZA\":123,\"JP\":304,\"TW\":152,\"IN\":29},\"amber_ad_weather_warn\":{\"AU\":421,\"DE\":436,\"RU\":100,\"KR\":0,\"CA\":428,\"US\":429,\"ZA\":0,\"JP\":561,\"TW\":145,\"IN\":0},\"amber_ad_banner_group\":{\"AU\":351,\"DE\":174,\"RU\":85,\"KR\":203,\"CA\":306,\"US\":338,\"ZA\":160,\"JP\":473,\"TW\":145,\"IN\":21},\"amber_ad_skin_card_view\":{\"AU\":309,\"DE\":253,\"RU\":116,\"KR\":254,\"CA\":302,\"US\":331,\"ZA\":200,\"JP\":550,\"TW\":222,\"IN\":23},\"amber_ad_charging_locker_back_interstitial\":{\"AU\":322,\"DE\":234,\"RU\":93,\"KR\":225,\"CA\":127,\"US\":337,\"ZA\":126,\"JP\":264,\"TW\":219,\"IN\":39},\"amber_ad_mul_store_back\":{\"AU\":344,\"DE\":487,\"RU\":79,\"KR\":311,\"CA\":0,\"US\":477,\"ZA\":142,\"JP\":450,\"TW\":910,\"IN\":40}}";
        JSONObject allJSONObject = null;
        try {
            allJSONObject = new JSONObject(json);
            // Outer keys are ad unit names and inner keys are country codes. Empty country keys
            // are skipped, and a unit with no entries is not stored. A non-integer value makes
            // getInt throw and ends the loop, keeping the units already stored.
            Iterator<String> adUnits = allJSONObject.keys();
            while (adUnits.hasNext()) {
                String adUnit = adUnits.next();
                HashMap<String, Integer> obj = new HashMap<>();
                JSONObject objJSONObject = allJSONObject.getJSONObject(adUnit);
                Iterator<String> countries = objJSONObject.keys();
                while (countries.hasNext()) {
                    String country = countries.next();
                    if (TextUtils.isEmpty(country)) {
                        continue;
                    }
                    obj.put(country, objJSONObject.getInt(country));
                }
                if (obj.size() > 0) {
                    mMap.put(adUnit, obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告点击
     */
    public void onAdClick(String adUnit) {
        // The value stays 0 for a null or empty unit, a unit not in the table, an empty country,
        // or a country missing for that unit. Example: START_CLICK with country "US" gives 369 and
        // with "FR" gives 0. WEATHER_WARN_CLICK with "KR" also gives 0, from the table itself.
        Integer lt = 0;
        if (!TextUtils.isEmpty(adUnit)) {
            Map<String, Integer> map = mMap.get(adUnit);
            lt = map == null || TextUtils.isEmpty(mCountry) ? null : map.get(mCountry);
            if (lt == null) {
                lt = 0;
            }
        }

        Log.d(TAG, "on ad click : " + adUnit + " " + mCountry + " => " + lt);

        // A click is counted in every case; only the added value varies.
        AdStatisticalManager.getInstance().addAdClick(lt);
    }

    private @interface AD_UNIT {
    }

    public void init() {
    }
}
