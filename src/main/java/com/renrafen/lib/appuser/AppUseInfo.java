package com.renrafen.lib.appuser;

import android.content.Context;

/**
 * What the app knows of its own use: opens, use days, install and update, ads shown and clicked,
 * the install referrer. One instance (AppUseInfoImpl) is made by init at app start.
 */
public abstract class AppUseInfo {

    private static AppUseInfo sInstance;

    protected Context mApplicationContext;
    /** Outside listeners the counter changes are passed on to, when set. */
    protected AdCallBack mAdCallback;
    protected UseCallback mUseCallback;

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            AppUseInfoImpl instance = new AppUseInfoImpl();
            instance.mApplicationContext = context.getApplicationContext();
            sInstance = instance;
            instance.onInit();
        }
    }

    public static AppUseInfo getInstance() {
        return sInstance;
    }

    public static AppUseInfo getInstance(Context context) {
        init(context);
        return sInstance;
    }

    protected abstract void onInit();

    public abstract void addUseDay();

    public abstract long getAdShowCount();

    public abstract long getAdClickCount();

    public abstract void addAdShowCount(int count);

    public abstract void addAdClickCount(int count);

    public abstract double getAdAllLtv();

    public abstract double getAdClickLtv();

    public abstract double getAdShowLtv();

    public abstract boolean hasUpdate(Context context);

    public abstract int getVersionCode();

    public abstract String getVersionName();

    public abstract int getUpdateVersion();

    public abstract long getUpdateTime();

    public abstract long getUseDayCount();

    public abstract long getInstallDayCount();

    public abstract long getInstallTime();

    public abstract long getHistoryMaxContinuousUseDayCount();

    public abstract long getNowMaxContinuousUseDayStartTime();

    public abstract long getHistoryMaxContinuousUseDayStartTime();

    public abstract long getNowMaxContinuousUseDayCount();

    public abstract boolean needStatisticalDay();

    public abstract String getReferrer();

    public abstract int getOpenCount();

    public abstract void addOpenCount();

    public abstract void addHighLtvCallback(long installDayCount, long minAdShowCount, long minAdClickCount, AdHighLtvCallBack callback);

    abstract void notifyReferrer(String referrer);

    public abstract void registerReferrer(ReferrerListener referrerListener);

    public abstract void unregisterReferrer(ReferrerListener referrerListener);

    /** Told when the ad counters and their ltv values change. */
    public interface AdCallBack {
        void onAdAllLtvChange(Context context, int oldAdAllLtv, int newAdAllLtv);

        void onAdClickLtvChange(Context context, int oldAdClickLtv, int newAdClickLtv);

        default void onAdShowLtvChange(Context context, int oldAdShowLtv, int newAdShowLtv) {
        }

        void onAdShowCountChange(Context context, long oldAdShowCount, long newAdShowCount);

        void onAdClickCountChange(Context context, long oldAdClickCount, long newAdClickCount);
    }

    /** Told when the day counters change. */
    public interface UseCallback {
        void onInstallDayCountChange(Context context, long oldInstallDayCount, long newInstallDayCount);

        void onHistoryMaxContinuousUseDayCountChange(Context context, long oldCount, long newCount);

        void onUseDayCountChange(Context context, long oldUseDayCount, long newUseDayCount);

        void onNowMaxContinuousUseDayCountChange(Context context, long oldCount, long newCount);
    }

    /** Told once when the ad show and click targets are reached within the install days. */
    public interface AdHighLtvCallBack {
        void onHighLtvAccomplish(long installDayCount, long targetInstallDayCount, long adShowCount, long targetAdShowCount,
                                 long adClickCount, long targetAdClickCount);
    }

    /** Told the install referrer when it arrives. */
    public interface ReferrerListener {
        void onReferrer(String referrer);
    }
}
