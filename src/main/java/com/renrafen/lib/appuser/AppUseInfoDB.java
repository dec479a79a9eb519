/*
 * Stores app usage and ad statistics in a private shared-preferences table named by getTabName,
 * using the base class's getConfig and setConfig helpers. Construction caches the install time
 * and, after an update, records version codes. Counters for opens, ad shows and clicks, their
 * value totals, used days and consecutive-use streaks are read, incremented and written back. Ad
 * and day changes are reported to the callbacks given at construction. The last active-send time
 * is cached in memory under a lock, and the referrer falls back once to older preference files.
 */
package com.renrafen.lib.appuser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renrafen.lib.storage.impl.AbsConfigSharedPreference;

import java.util.concurrent.TimeUnit;

class AppUseInfoDB extends AbsConfigSharedPreference {

    /**
     * One day in milliseconds, used to turn time differences into whole day counts.
     */
    static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);


    private final String OPEN_COUNT = "open_time";

    private final String INSTALL_TIME = "install_time";

    private final String LAST_VERSION_CODE = "last_version_code";

    private final String NOW_VERSION_CODE = "now_version_code";

    /**
     * Set to true once a never-updated install is seen; needStatisticalDay keeps returning true
     * after that, even once the app is updated.
     */
    private final String NEED_STATISTICAL_DAY = "need_statistical_day";

    private final String STATISTICAL_DAY_USE_CHANGE_TIME = "statistical_day_use_change_time";

    private final String STATISTICAL_DAY_USE = "statistical_day_use";

    private final String STATISTICAL_DAY_INSTALL = "statistical_day_install";

    private final String STATISTICAL_DAY_CONTINUOUS_MAX_START_TIME = "statistical_day_continuous_max_start_time";

    private final String STATISTICAL_DAY_CONTINUOUS_MAX = "statistical_day_continuous_max";

    private final String STATISTICAL_DAY_CONTINUOUS_NOW_START_TIME = "statistical_day_continuous_now_start_time";

    private final String STATISTICAL_DAY_CONTINUOUS_NOW = "statistical_day_continuous_now";

    private final String AD_SHOW_COUNT = "ad_show_count";

    private final String AD_SHOW_LTV = "ad_show_ltv";

    private final String AD_CLICK_COUNT = "ad_click_count";

    private final String AD_CLICK_LTV = "ad_click_ltv";

    private final String REFERRER = "app_referrer";

    private final String LAST_SEND_ACTIVE_TIME = "last_send_active_time";

    private AppUseInfo.AdCallBack mAdCallBack;

    private AppUseInfo.UseCallback mUseCallBack;

    /**
     * In-memory copy of the last active-send time, guarded by synchronized(this); 0 means it has
     * not been loaded yet.
     */
    private long mLastSendDay = 0;

    /**
     * Set by initInstallTime during construction; addUseDay and getInstallDay count days from it.
     */
    private long mInstallTime = 0;

    /**
     * 0 means not yet read and -1 means the package lookup failed; both are <= 0, so getUpdateTime
     * retries the lookup on the next call.
     */
    private long mUpdateTime = 0;

    AppUseInfoDB(Context context, @NonNull AppUseInfo.AdCallBack adCallBack, @NonNull AppUseInfo.UseCallback useCallBack) {
        super(context);
        mAdCallBack = adCallBack;
        mUseCallBack = useCallBack;

        // The install time must be cached before any day calculation, and version tracking follows
        // it.
        initInstallTime(context);
        initUpdateVersion(context);
    }

    /**
     * Runs only when first-install and last-update times differ. Example: stored current code 5
     * and installed code 7 give previous 5 and current 7, while a second run with 7 writes nothing
     * because 7 is not greater than 7. A fresh install writes nothing, so getUpdateVersion returns
     * -1.
     */
    private void initUpdateVersion(Context context) {
        if (hasUpdate(context)) {
            int versionCode = getVersionCode(context);
            if (versionCode != -1) {
                int saveUpdateVersion = getConfig(context, NOW_VERSION_CODE, 0);
                if (versionCode > saveUpdateVersion) {
                    setConfig(context, LAST_VERSION_CODE, saveUpdateVersion);
                    setConfig(context, NOW_VERSION_CODE, versionCode);
                }
            }
        }
    }

    /**
     * Increments the click count and reports the old and new values. A nonzero ltv is added to the
     * click value. The combined show-plus-click total is read before and after the write so its
     * callback gets both sums. Example: show 3, click 2 and ltv 4 give click 2 to 6 and combined 5
     * to 9.
     */
    void addAdClickCount(Context context, int ltv) {
        long o = getAdClickCount(context);
        long n = o + 1;
        setConfig(context, AD_CLICK_COUNT, n);
        mAdCallBack.onAdClickCountChange(context, o, n);

        if (ltv != 0) {
            int adclickltv = getAdClickLtv(context);

            int ad2 = adclickltv + ltv;
            int addallltv = getAdAllLtv(context);

            setConfig(context, AD_CLICK_LTV, ad2);

            int addallltv2 = getAdAllLtv(context);

            mAdCallBack.onAdClickLtvChange(context, adclickltv, ad2);
            mAdCallBack.onAdAllLtvChange(context, addallltv, addallltv2);
        }
    }


    /**
     * Same steps as addAdClickCount, applied to the show count and the show value.
     */
    void addAdShowCount(Context context, int ltv) {
        long o = getAdShowCount(context);
        long n = o + 1;
        setConfig(context, AD_SHOW_COUNT, n);
        mAdCallBack.onAdShowCountChange(context, o, n);

        if (ltv != 0) {
            int adshowltv = getAdShowLtv(context);

            int ad2 = adshowltv + ltv;
            int addallltv = getAdAllLtv(context);

            setConfig(context, AD_SHOW_LTV, ad2);

            int addallltv2 = getAdAllLtv(context);

            mAdCallBack.onAdShowLtvChange(context, adshowltv, ad2);
            mAdCallBack.onAdAllLtvChange(context, addallltv, addallltv2);
        }
    }


    /**
     * Increments only; no callback is fired for opens.
     */
    void addOpenCount(Context context) {
        int c = getOpenCount(context);
        c++;
        setConfig(context, OPEN_COUNT, c);
    }

    /**
     * Counts a used day at most once per day measured from the install time, not from midnight.
     * chd is the number of whole such days between the last recorded use and now, and it is 1 on
     * the very first call.
     */
    void addUseDay(Context context) {
        long cr = getConfig(context, STATISTICAL_DAY_USE_CHANGE_TIME, 0L);
        long m = System.currentTimeMillis();

        int chd = 1;
        if (cr > 0) {
            //相隔多少天
            int d2 = (int) ((m - mInstallTime) / ONE_DAY_MILLIS - (cr - mInstallTime) / ONE_DAY_MILLIS);
            chd = d2;
        }

        if (chd > 0) {
            long o = getUseDay(context);
            long n = o + 1;
            setConfig(context, STATISTICAL_DAY_USE, n);
            setConfig(context, STATISTICAL_DAY_USE_CHANGE_TIME, m);

            mUseCallBack.onUseDayCountChange(context, o, n);
        }

        // TODO: 应该使用线程安全 synchronized一下，但好像有点麻烦

        // 连续刷新
        if (chd == 1) {
            // Exactly one day since the last use extends the current streak. A streak of 0 means
            // none has begun, so its start time is set to now first.
            long ncc = getConfig(context, STATISTICAL_DAY_CONTINUOUS_NOW, 0L);

            if (ncc == 0) {
                setConfig(context, STATISTICAL_DAY_CONTINUOUS_NOW_START_TIME, m);
            }

            ncc++;
            setConfig(context, STATISTICAL_DAY_CONTINUOUS_NOW, ncc);
            mUseCallBack.onNowMaxContinuousUseDayCountChange(context, ncc - 1, ncc);

            // When the current streak passes the longest one, the longest count and its start time
            // are copied from the current streak.
            long hcc = getConfig(context, STATISTICAL_DAY_CONTINUOUS_MAX, 0L);
            if (hcc < ncc) {
                setConfig(context, STATISTICAL_DAY_CONTINUOUS_MAX, ncc);
                setConfig(context, STATISTICAL_DAY_CONTINUOUS_MAX_START_TIME, getConfig(context, STATISTICAL_DAY_CONTINUOUS_NOW_START_TIME, 0L));
                mUseCallBack.onHistoryMaxContinuousUseDayCountChange(context, hcc, ncc);
            }
        } else if (chd > 1) {
            // A gap of two or more days restarts the current streak at 1, starting now, and leaves
            // the longest streak unchanged. A chd of 0 or less touches neither streak.
            long ncc = getConfig(context, STATISTICAL_DAY_CONTINUOUS_NOW, 0L);
            setConfig(context, STATISTICAL_DAY_CONTINUOUS_NOW_START_TIME, m);
            setConfig(context, STATISTICAL_DAY_CONTINUOUS_NOW, 1L);
            mUseCallBack.onNowMaxContinuousUseDayCountChange(context, ncc, 1);
        }
    }

    /**
     * Sum of the stored show and click values, read fresh from storage on each call.
     */
    int getAdAllLtv(Context context) {
        int adshowltv = getAdShowLtv(context);
        int adclickltv = getAdClickLtv(context);
        return adshowltv + adclickltv;
    }

    long getAdClickCount(Context context) {
        return getConfig(context, AD_CLICK_COUNT, 0L);
    }

    int getAdClickLtv(Context context) {
        return getConfig(context, AD_CLICK_LTV, 0);
    }

    long getAdShowCount(Context context) {
        return getConfig(context, AD_SHOW_COUNT, 0L);
    }

    int getAdShowLtv(Context context) {
        return getConfig(context, AD_SHOW_LTV, 0);
    }

    long getHistoryMaxContinuousUseDayCount(Context context) {
        return getConfig(context, STATISTICAL_DAY_CONTINUOUS_MAX, 0L);
    }

    public long getHistoryMaxContinuousUseDayStartTime(Context context) {
        return getConfig(context, STATISTICAL_DAY_CONTINUOUS_MAX_START_TIME, 0L);
    }

    /**
     * Day number since install, starting at 1 on the install day: 25 hours after install gives 1 +
     * 1 = 2.
     */
    long getInstallDay(Context context) {
        long ctm = System.currentTimeMillis();
        return (ctm - mInstallTime) / ONE_DAY_MILLIS + 1;
    }

    long getInstallTime(Context context) {
        return mInstallTime;
    }

    long getLastInstallDay(Context context) {
        return getConfig(context, STATISTICAL_DAY_INSTALL, 0L);
    }

    /**
     * Reads storage only while the cached value is 0. A missing key yields 1, so the read normally
     * happens only once.
     */
    long getLastSendActiveTime(Context context) {
        synchronized (this) {
            if (mLastSendDay == 0) {
                mLastSendDay = getConfig(context, LAST_SEND_ACTIVE_TIME, 1L);
            }
            return mLastSendDay;
        }
    }

    public long getNowMaxContinuousUseDayCount(Context context) {
        return getConfig(context, STATISTICAL_DAY_CONTINUOUS_NOW, 0L);
    }

    public long getNowMaxContinuousUseDayStartTime(Context context) {
        return getConfig(context, STATISTICAL_DAY_CONTINUOUS_NOW_START_TIME, 0L);
    }

    int getOpenCount(Context context) {
        return getConfig(context, OPEN_COUNT, 0);
    }

    /**
     * When nothing is stored and the compat flag is still true, older preference files are tried
     * in a fixed order and the first non-empty referrer wins. A value that is found is saved. The
     * flag is cleared either way, so this fallback search runs at most once.
     */
    String getReferrer(Context context) {
        String referrer = getConfig(context, REFERRER, "");

        // 兼容之前的referrer，读取方式
        if (TextUtils.isEmpty(referrer) && getConfig(context, REFERRER + "_compat", true)) {
            SharedPreferences sp = null;
            sp = context.getSharedPreferences("__lib_aws_new_user_event", Context.MODE_PRIVATE);
            if (sp != null && sp.contains("install_referrer")) {
                referrer = sp.getString("install_referrer", "");
            }

            if (TextUtils.isEmpty(referrer)) {
                sp = context.getSharedPreferences("launcher_sp", Context.MODE_PRIVATE);
                if (sp != null && sp.contains("install_referrer")) {
                    referrer = sp.getString("install_referrer", "");
                }
            }

            if (TextUtils.isEmpty(referrer)) {
                sp = context.getSharedPreferences("locker_pro", Context.MODE_PRIVATE);
                if (sp != null && sp.contains("app_referrer")) {
                    referrer = sp.getString("app_referrer", "");
                }
            }

            if (TextUtils.isEmpty(referrer)) {
                sp = context.getSharedPreferences("callerlive", Context.MODE_PRIVATE);
                if (sp != null && sp.contains("GOOGLE_PLAY_REFERRER")) {
                    referrer = sp.getString("GOOGLE_PLAY_REFERRER", "");
                }
            }

            if (!TextUtils.isEmpty(referrer)) {
                setConfig(context, REFERRER, referrer);
            }

            setConfig(context, REFERRER + "_compat", false);
        }

        return referrer;
    }

    @Override
    protected int getTabMode(Context context) {
        return Context.MODE_PRIVATE;
    }

    @Override
    protected String getTabName(Context context) {
        return "__toollib_appuse";
    }

    long getUpdateTime(Context context) {
        if (mUpdateTime <= 0) {
            try {
                long t = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
                mUpdateTime = t;
            } catch (Exception e) {
                e.printStackTrace();
                mUpdateTime = -1;
            }
        }
        return mUpdateTime;

    }

    int getUpdateVersion(Context context) {
        return getConfig(context, LAST_VERSION_CODE, -1);
    }

    long getUseDay(Context context) {
        return getConfig(context, STATISTICAL_DAY_USE, 0L);
    }

    /**
     * Returns -1 when the package manager or package info is null or the lookup throws;
     * initUpdateVersion skips version tracking on -1.
     */
    int getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return -1;
            }
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi == null) {
                return -1;
            }
            return pi.versionCode;
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * Returns an empty string in the same failure cases as getVersionCode.
     */
    String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return "";
            }
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi == null) {
                return "";
            }

            return pi.versionName;

        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Counts the app as updated when its last-update time differs from its first-install time; a
     * failed lookup is also treated as updated.
     */
    boolean hasUpdate(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            boolean hasU = pInfo.firstInstallTime != pInfo.lastUpdateTime;
            return hasU;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * Uses the package manager's first-install time when it is available and saves it to the
     * table. If that time is 0 or the lookup throws, the stored install time is used instead.
     */
    void initInstallTime(Context context) {

        if (mInstallTime == 0) {
            long tm = 0;

            try {
                tm = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (tm == 0) {
                tm = getConfig(context, INSTALL_TIME, 0L);
                mInstallTime = tm;
                return;
            }

            // 兼容以前版本得初始化
            if (tm == 0) {
                SharedPreferences sp = context.getSharedPreferences("base_share_preference", Context.MODE_PRIVATE);
                tm = sp.getLong("widget_base_first_open_time", 0);
                if (tm != 0) {
                    setConfig(context, INSTALL_TIME, tm);
                    mInstallTime = tm;
                    return;
                }
            }

            if (tm == 0) {
                SharedPreferences sp = context.getSharedPreferences("mul_world", Context.MODE_PRIVATE);
                tm = sp.getLong("first_open_time", 0);
                mInstallTime = tm;
                if (tm != 0) {
                    setConfig(context, INSTALL_TIME, tm);
                    return;
                }
            }

            // 使用当前时间
            if (tm == 0) {
                tm = System.currentTimeMillis();
            }
            if (tm != 0) {
                mInstallTime = tm;
                setConfig(context, INSTALL_TIME, tm);
            }
        }
    }

    /**
     * A never-updated app returns true and records that, so later calls return true even after
     * updates. An app first seen already updated, or whose update check fails, returns false.
     */
    boolean needStatisticalDay(Context context) {
        if (!getConfig(context, NEED_STATISTICAL_DAY, false)) {
            boolean h = hasUpdate(context);
            if (h) {
                return false;
            } else {
                setConfig(context, NEED_STATISTICAL_DAY, true);
            }
        }

        return true;
    }

    void setLastInstallDay(Context context, long lastday) {
        setConfig(context, STATISTICAL_DAY_INSTALL, lastday);
    }

    /**
     * Updates the cache and storage together under the same lock that getLastSendActiveTime uses.
     */
    void setLastSendActiveTime(Context context, long time) {
        synchronized (this) {
            mLastSendDay = time;
            setConfig(context, LAST_SEND_ACTIVE_TIME, mLastSendDay);
        }
    }

    void setReferrer(Context context, String referrer) {
        setConfig(context, REFERRER, referrer);
    }
}
