/*
 * Records app usage, ad and update counters through an AppUseInfoDB store and relays that store's
 * change callbacks to the registered use and ad callbacks. onInit must run first: it builds the
 * store, records the install time and adds an event controller for the "universal_alive" session
 * name. It then starts two self-rescheduling main-looper timers, one re-checking the install-day
 * count after each install-day boundary and one sending the session event once per UTC+8 calendar
 * day; a system time-change broadcast re-runs both. High-LTV thresholds are kept in a list and
 * re-evaluated whenever install days, ad shows or ad clicks change. notifyReferrer stores a
 * referrer and hands it to registered listeners.
 */
package com.renrafen.lib.appuser;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.firebase.extra.EventControllerAlways;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements both callback interfaces and passes itself to AppUseInfoDB, so every counter change
 * reported by the store comes back through the on...Change methods below.
 */
class AppUseInfoImpl extends AppUseInfo implements AppUseInfo.AdCallBack, AppUseInfo.UseCallback {

    private static final String TAG = "AppUseInfoLog";
    private AppUseInfoDB mAppUseInfoDB;//数据管理

    /**
     * what-code for the install-day recheck; removed before each reschedule so at most one is
     * pending from notifyInstallDayCountChang.
     */
    private final int MSG_UPDATE_DAY = 1001;
    /**
     * what-code for the daily session-event timer handled by startSendNewDayEvent.
     */
    private final int MSG_UPDATE_SESSION_EVENT = 1002;
    @SuppressLint("HandlerLeak")
    private Handler mHandle;
    /**
     * Pending high-LTV thresholds; all access is guarded by locking on this list itself.
     */
    private final List<HighLtv> mHighLtvList = new ArrayList<HighLtv>();
    /**
     * Referrer listeners, guarded by locking on this list; duplicates are kept out by
     * registerReferrer.
     */
    private final List<ReferrerListener> mReferrerListeners = new ArrayList<ReferrerListener>();

    private final long ONE_DAY_TIME = TimeUnit.DAYS.toMillis(1);
    /**
     * Event name used both for the controller registered in onInit and for every daily
     * sendAllEvent call.
     */
    private final String SELF_SESSION = "universal_alive";
    /**
     * Starts true and is set false on the first NoSuchMethodError, after which only the
     * two-argument sendAllEvent is used.
     */
    private boolean mUseNewStatisticalApi = true;//SDK是否支持了新的api

    @Override
    @SuppressLint("MissingPermission")
    protected void onInit() {
        // The store receives this object as both its use and ad callback, so its changes are
        // forwarded through this class.
        mAppUseInfoDB = new AppUseInfoDB(mApplicationContext, this, this);
        mAppUseInfoDB.initInstallTime(mApplicationContext);
        // Seeds the last-known install day with the current one, so the check at startup reports
        // no change and onInstallDayCountChange only fires for day boundaries crossed while
        // running.
        mAppUseInfoDB.setLastInstallDay(mApplicationContext, mAppUseInfoDB.getInstallDay(mApplicationContext));
        FirebaseEvent.getInstance(mApplicationContext).addEventController(
                new EventControllerAlways(Collections.singletonList(SELF_SESSION))
        );

        // Created before the first checks below because both of them post delayed messages to it.
        mHandle = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.d(TAG, "handleMessage");
                if (msg.what == MSG_UPDATE_DAY) {
                    notifyInstallDayCountChang();
                } else if (msg.what == MSG_UPDATE_SESSION_EVENT) {
                    startSendNewDayEvent();
                }
            }
        };

        // Runs both checks immediately, which also queues the first delayed message of each timer.
        notifyInstallDayCountChang();
        startSendNewDayEvent();

        // When the user changes the clock, the pending delays no longer match the new time, so
        // both checks run again and reschedule themselves.
        BroadcastReceiver mTimeChangeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                notifyInstallDayCountChang();
                startSendNewDayEvent();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        mApplicationContext.registerReceiver(mTimeChangeReceiver, filter);


        // Listens for the Play Store install-referrer broadcast.
        ReferrerReceiver receiver = new ReferrerReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.android.vending.INSTALL_REFERRER");
        mApplicationContext.registerReceiver(receiver, filter2);
    }

    /**
     * Compares the stored last install day with the current one, fires the change callback when it
     * grew, then schedules the next check for just after the next whole day since install.
     */
    private synchronized void notifyInstallDayCountChang() {
        // Drops any queued recheck so time-change broadcasts cannot stack extra timers.
        mHandle.removeMessages(MSG_UPDATE_DAY);
        long lastInstallDay = mAppUseInfoDB.getLastInstallDay(mApplicationContext);
        long currentInstallDay = mAppUseInfoDB.getInstallDay(mApplicationContext);
        if (currentInstallDay > lastInstallDay) {
            mAppUseInfoDB.setLastInstallDay(mApplicationContext, currentInstallDay);
            onInstallDayCountChange(mApplicationContext, lastInstallDay, currentInstallDay);
        }

        //更新下一天的计算
        long installTime = mAppUseInfoDB.getInstallTime(mApplicationContext);
        long installTimeDuration = System.currentTimeMillis() - installTime;
        // Time left until the next whole day since install plus 30 s, putting the recheck just
        // past the boundary; installed 30 h ago gives 30 h % 24 h = 6 h, so the wait is 18 h + 30
        // s.
        long nextDayDuration = AppUseInfoDB.ONE_DAY_MILLIS - (installTimeDuration % AppUseInfoDB.ONE_DAY_MILLIS) + 30 * 1000;
        mHandle.sendEmptyMessageDelayed(MSG_UPDATE_DAY, nextDayDuration);
    }

    /**
     * Only gates the debug log lines in getNextWaitTime.
     */
    private boolean logInfo = false;

    /**
     * Returns -1 when the session event should be sent now, otherwise milliseconds until the next
     * local midnight, where local time is UTC shifted by timeZone.
     */
    private long getNextWaitTime(long nowTime, long lastTime, long timeZone) {
        long nextWaitTime = -1;
        // 时间相差太远，估计是被调整过了（超过1天）或者时间比上一次要早（被调回去了）
        if (lastTime > nowTime || nowTime - lastTime >= ONE_DAY_TIME) {
            // A stored send time in the future or at least a day old means the clock moved or the
            // last send is stale, so sending now is requested.
            return nextWaitTime;
        }

        if (logInfo)
            Log.d(TAG, "当前时区：" + timeZone / (1000 * 60 * 60) + ":00  "
                    + "时间：" + nowTime / 1000 / 86400 + "天" + (nowTime / 1000 % 86400) / 3600 + "小时" + (nowTime / 1000 / 60 % 60) + "分钟");

        // nextDay counts how many UTC day starts to add; with a positive offset the first test
        // always holds, and the second holds once the UTC time of day reaches the local midnight.
        long nextDay = 0;
        if (nowTime % ONE_DAY_TIME >= -timeZone) {
            ++nextDay;
        }
        if (nowTime % ONE_DAY_TIME >= ONE_DAY_TIME - timeZone) {
            ++nextDay;
        }
        // With an 8 h offset, 10:00 UTC on day D gives nextDay 1 and nextTime D+16 h, while 18:00
        // UTC gives nextDay 2 and nextTime D+40 h; both are the next UTC+8 midnight.
        long nextTime = (nowTime / ONE_DAY_TIME + nextDay) * ONE_DAY_TIME - timeZone;
        // More than a day between the last send and the next midnight means the last send came
        // before the previous local midnight, so today's event is still due.
        if (nextTime - lastTime > ONE_DAY_TIME) {
            nextWaitTime = -1;
            if (logInfo)
                Log.d(TAG, "延期：立即发送吧");
        } else {
            nextWaitTime = nextTime - nowTime;
            if (logInfo)
                Log.d(TAG, "延期：" + nextWaitTime / 1000 / 86400 + "天" + nextWaitTime / 1000 % 86400 / 3600 + "小时" + nextWaitTime / 1000 / 60 % 60 + "分钟");
        }

        return nextWaitTime;
    }

    /**
     * 通知启动新的一天的事件打点
     */
    private void startSendNewDayEvent() {
        // Shares the this monitor with the counter accessors; the recursive call below re-enters
        // the same lock.
        synchronized (this) {
            // 当前时间
            long nowTime = System.currentTimeMillis();
            // 获取上次发送活跃事件的时间
            long lastTime = mAppUseInfoDB.getLastSendActiveTime(mApplicationContext);
            // 固定使用 UTC+8 的时区偏移
            long timeZone = 28800000L;

            // timeZone is fixed at 28800000 ms (8 h), so days roll over at midnight UTC+8 whatever
            // the device zone is.
            long nextWaitTime = getNextWaitTime(nowTime, lastTime, timeZone);
            if (nextWaitTime < 0) {
                if (mUseNewStatisticalApi) {
                    try {
                        // Tries the three-argument sendAllEvent first; a StatisticalManager that
                        // lacks it throws NoSuchMethodError, which switches this instance to the
                        // older overload for good.
                        StatisticalManager.getInstance().sendAllEvent(mApplicationContext, false, SELF_SESSION);
                    } catch (NoSuchMethodError e) {
                        mUseNewStatisticalApi = false;
                        StatisticalManager.getInstance().sendAllEvent(mApplicationContext, SELF_SESSION);
                    }
                } else {
                    StatisticalManager.getInstance().sendAllEvent(mApplicationContext, SELF_SESSION);
                }

                // 保存最新时间 作为上一次的发送时间
                mAppUseInfoDB.setLastSendActiveTime(mApplicationContext, nowTime);
                // With the stored send time now equal to the current time, this second pass
                // computes the wait until the next local midnight and queues it.
                startSendNewDayEvent();
            } else {
                mHandle.removeMessages(MSG_UPDATE_SESSION_EVENT);
                // 延迟下次发送
                mHandle.sendEmptyMessageDelayed(MSG_UPDATE_SESSION_EVENT, nextWaitTime + 50);
            }
        }
    }


    // ------ 生命周期 ------ //

    @Override
    public void addUseDay() {
        // Locks on this, the monitor also held by the two timer checks, so writes to the store
        // don't interleave with them.
        synchronized (this) {
            mAppUseInfoDB.addUseDay(mApplicationContext);
        }
    }

    // ---- 广告相关 ----

    @Override
    public long getAdShowCount() {
        synchronized (this) {
            return mAppUseInfoDB.getAdShowCount(mApplicationContext);
        }
    }

    @Override
    public long getAdClickCount() {
        synchronized (this) {
            return mAppUseInfoDB.getAdClickCount(mApplicationContext);
        }
    }

    @Override
    public void addAdShowCount(int count) {
        synchronized (this) {
            mAppUseInfoDB.addAdShowCount(mApplicationContext, count);
        }
    }

    @Override
    public void addAdClickCount(int count) {
        synchronized (this) {
            mAppUseInfoDB.addAdClickCount(mApplicationContext, count);
        }
    }

    @Override
    public double getAdAllLtv() {
        return mAppUseInfoDB.getAdAllLtv(mApplicationContext);
    }

    @Override
    public double getAdClickLtv() {
        return mAppUseInfoDB.getAdClickLtv(mApplicationContext);
    }

    @Override
    public double getAdShowLtv() {
        return mAppUseInfoDB.getAdShowLtv(mApplicationContext);
    }

    // ---- 监听回调分发处理 ----
    @Override
    public void onAdAllLtvChange(Context context, int oldAdAllLtv, int newAdAllLtv) {
        // Ad callbacks from the store are forwarded only when an ad callback has been set.
        if (mAdCallback != null) {
            mAdCallback.onAdAllLtvChange(context, oldAdAllLtv, newAdAllLtv);
        }
    }

    @Override
    public void onAdClickLtvChange(Context context, int oldAdClickLtv, int newAdClickLtv) {
        if (mAdCallback != null) {
            mAdCallback.onAdClickLtvChange(context, oldAdClickLtv, newAdClickLtv);
        }
    }


    @Override
    public void onInstallDayCountChange(Context context, long oldInstallDayCount, long newInstallDayCount) {
        if (mUseCallback != null) {
            mUseCallback.onInstallDayCountChange(context, oldInstallDayCount, newInstallDayCount);
        }
        // High-LTV targets depend on the install day as well as the ad counts, so each of these
        // three changes re-evaluates the pending thresholds.
        notifyHighLtv();
    }

    @Override
    public void onHistoryMaxContinuousUseDayCountChange(Context context, long oldHistoryMaxContinuousUseDayCount, long newHistoryMaxContinuousUseDayCount) {
        if (mUseCallback != null) {
            mUseCallback.onHistoryMaxContinuousUseDayCountChange(context, oldHistoryMaxContinuousUseDayCount, newHistoryMaxContinuousUseDayCount);
        }
    }

    @Override
    public void onUseDayCountChange(Context context, long oldUseDayCount, long newUseDayCount) {
        if (mUseCallback != null) {
            mUseCallback.onUseDayCountChange(context, oldUseDayCount, newUseDayCount);
        }
    }

    @Override
    public void onAdShowCountChange(Context context, long oldAdShowCount, long newAdShowCount) {
        if (mAdCallback != null) {
            mAdCallback.onAdShowCountChange(context, oldAdShowCount, newAdShowCount);
        }
        notifyHighLtv();
    }

    @Override
    public void onAdClickCountChange(Context context, long oldAdClickCount, long newAdClickCount) {
        if (mAdCallback != null) {
            mAdCallback.onAdClickCountChange(context, oldAdClickCount, newAdClickCount);
        }
        notifyHighLtv();
    }

    @Override
    public void onNowMaxContinuousUseDayCountChange(Context context, long oldNowMaxContinuousUseDayCount, long newNowMaxContinuousUseDayCount) {
        if (mUseCallback != null) {
            mUseCallback.onNowMaxContinuousUseDayCountChange(context, oldNowMaxContinuousUseDayCount, newNowMaxContinuousUseDayCount);
        }
    }

    // ---- 升级模块 ----

    @Override
    public boolean hasUpdate(Context context) {
        // The context argument is not used; the application context is passed to the store.
        synchronized (this) {
            return mAppUseInfoDB.hasUpdate(mApplicationContext);
        }
    }

    @Override
    public int getVersionCode() {
        return mAppUseInfoDB.getVersionCode(mApplicationContext);
    }

    @Override
    public String getVersionName() {
        return mAppUseInfoDB.getVersionName(mApplicationContext);
    }

    @Override
    public int getUpdateVersion() {
        synchronized (this) {
            return mAppUseInfoDB.getUpdateVersion(mApplicationContext);
        }
    }

    @Override
    public long getUpdateTime() {
        synchronized (this) {
            return mAppUseInfoDB.getUpdateTime(mApplicationContext);
        }
    }

    @Override
    public long getUseDayCount() {
        synchronized (this) {
            return mAppUseInfoDB.getUseDay(mApplicationContext);
        }
    }

    @Override
    public long getInstallDayCount() {
        synchronized (this) {
            return mAppUseInfoDB.getInstallDay(mApplicationContext);
        }
    }

    @Override
    public long getInstallTime() {
        synchronized (this) {
            return mAppUseInfoDB.getInstallTime(mApplicationContext);
        }
    }

    @Override
    public long getHistoryMaxContinuousUseDayCount() {
        synchronized (AppUseInfoImpl.this) {
            return mAppUseInfoDB.getHistoryMaxContinuousUseDayCount(mApplicationContext);
        }
    }

    @Override
    public long getNowMaxContinuousUseDayStartTime() {
        return mAppUseInfoDB.getNowMaxContinuousUseDayStartTime(mApplicationContext);
    }

    @Override
    public long getHistoryMaxContinuousUseDayStartTime() {
        return mAppUseInfoDB.getHistoryMaxContinuousUseDayStartTime(mApplicationContext);
    }

    @Override
    public long getNowMaxContinuousUseDayCount() {
        return mAppUseInfoDB.getNowMaxContinuousUseDayCount(mApplicationContext);
    }

    @Override
    public boolean needStatisticalDay() {
        return mAppUseInfoDB.needStatisticalDay(mApplicationContext);
    }

    @Override
    public String getReferrer() {
        return mAppUseInfoDB.getReferrer(mApplicationContext);
    }

    @Override
    public int getOpenCount() {
        synchronized (this) {
            return mAppUseInfoDB.getOpenCount(mApplicationContext);
        }
    }

    @Override
    public void addOpenCount() {
        synchronized (this) {
            mAppUseInfoDB.addOpenCount(mApplicationContext);
        }
    }

    @Override
    public void addHighLtvCallback(long installDayCount, long minAdShowCount, long minAdClickCount, AdHighLtvCallBack callback) {
        // A null callback is ignored; the threshold is only stored when it can still be reached
        // and hasn't fired before, and it is first checked on the next install-day or ad-count
        // change, not here.
        if (callback != null) {
            HighLtv highLtv = new HighLtv(mApplicationContext, installDayCount, minAdShowCount, minAdClickCount, callback);
            if (highLtv.needAddCallback(
                    getInstallDayCount(),
                    getAdShowCount(),
                    getAdClickCount())) {
                addHighLtv(highLtv);
            }
        }
    }

    private void notifyHighLtv() {
        // Reads the three counters once per pass, then drops every entry whose callback fired and
        // whose fired flag was committed.
        synchronized (mHighLtvList) {
            long now_installDayCount = getInstallDayCount();
            long now_adShowCount = getAdShowCount();
            long now_adClickCount = getAdClickCount();
            for (Iterator<HighLtv> it = mHighLtvList.iterator(); it.hasNext(); ) {
                HighLtv highLtv = it.next();
                if (highLtv.notifyCallback(
                        now_installDayCount,
                        now_adShowCount,
                        now_adClickCount)) {
                    it.remove();
                }
            }
        }
    }

    private void addHighLtv(HighLtv highLtv) {
        synchronized (mHighLtvList) {
            // Equality is by the three targets only, so a second callback with the same targets is
            // not added.
            if (mHighLtvList.contains(highLtv)) {
                Log.d(HighLtv.TAG, "is contains");
            } else {
                Log.d(HighLtv.TAG, "add success");
                mHighLtvList.add(highLtv);
            }
        }
    }

    private void removeHighLtv(HighLtv highLtv) {
        synchronized (mHighLtvList) {
            mHighLtvList.remove(highLtv);
        }
    }

    /**
     * One high-LTV target: an install-day limit plus minimum ad show and click counts, with its
     * fired state kept in SharedPreferences so it outlives the process.
     */
    private static class HighLtv {
        public static final String TAG = "HighLtv";

        long mTargetInstallDayCount;
        long mTargetAdShowCount;
        long mTargetAdClickCount;
        AdHighLtvCallBack mCallback;

        /**
         * Shared by all instances and opened on first construction; the preference file name is
         * TAG.
         */
        private static SharedPreferences sSharedPreferences;
        private static final String TAB_NAME = "HighLtv";

        private HighLtv(Context context, long installDayCount, long adShowCount, long adClickCount, AdHighLtvCallBack callBack) {
            if (sSharedPreferences == null) {
                sSharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            }
            this.mTargetInstallDayCount = installDayCount;
            this.mTargetAdShowCount = adShowCount;
            this.mTargetAdClickCount = adClickCount;
            this.mCallback = callBack;
        }

        private String getKey() {
            // Identifies the target triple, e.g. targets 3, 10, 2 give "key_3_10_2"; equal targets
            // share one fired flag.
            return "key_" + mTargetInstallDayCount + "_" + mTargetAdShowCount + "_" + mTargetAdClickCount;
        }

        private boolean needAddCallback(long installDayCount, long adShowCount, long adClickCount) {
            // Worth keeping while the install day hasn't passed the target and at least one count
            // is still at or below its target; at day 1, 12 shows and 0 clicks against 3/10/2 this
            // is true because clicks 0 ≤ 2.
            boolean result = installDayCount <= mTargetInstallDayCount && (adShowCount <= mTargetAdShowCount || adClickCount <= mTargetAdClickCount);
            boolean isSend = sSharedPreferences.getBoolean(getKey(), false);
            Log.d(TAG, "needAddCallback:" + result);
            Log.d(TAG, "isSend:" + isSend);
            return result && !isSend;
        }

        private boolean notifyCallback(long installDayCount, long adShowCount, long adClickCount) {
            Log.d(TAG, "" + installDayCount + "<?" + mTargetInstallDayCount + " & " + adShowCount + ">=?" + mTargetAdShowCount + " & " + adClickCount + ">=?" + mTargetAdClickCount);
            // Fires only when the install day is still within the limit and both counts have
            // reached their minimums.
            if (installDayCount <= mTargetInstallDayCount && adShowCount >= mTargetAdShowCount && adClickCount >= mTargetAdClickCount) {
                Log.d(TAG, "result:true");
                String key = getKey();
                boolean isSend = sSharedPreferences.getBoolean(key, false);
                Log.d(TAG, "isSend:" + isSend);
                if (!isSend) {
                    mCallback.onHighLtvAccomplish(installDayCount, mTargetInstallDayCount, adShowCount, mTargetAdShowCount, adClickCount, mTargetAdClickCount);
                    // The entry is removed from the list only when the fired flag was committed; a
                    // failed commit returns false and leaves it in the list.
                    return sSharedPreferences.edit().putBoolean(key, true).commit();
                }
            } else {
                Log.d(TAG, "result:false");
            }
            return false;
        }

        @Override
        public boolean equals(Object obj) {
            // Compares targets only and ignores the callback, matching how addHighLtv rejects
            // duplicates.
            if (obj instanceof HighLtv) {
                HighLtv highLtv = (HighLtv) obj;
                return this.mTargetInstallDayCount == highLtv.mTargetInstallDayCount && this.mTargetAdShowCount == highLtv.mTargetAdShowCount && this.mTargetAdClickCount == highLtv.mTargetAdClickCount;
            }
            return super.equals(obj);
        }

    }


    @Override
    void notifyReferrer(String referrer) {
        // The referrer is stored before listeners are called, so a listener reading getReferrer
        // sees the new value.
        mAppUseInfoDB.setReferrer(mApplicationContext, referrer);
        synchronized (mReferrerListeners) {
            // Listeners run while the list lock is held.
            for (ReferrerListener referrerListener : mReferrerListeners) {
                referrerListener.onReferrer(referrer);
            }
        }
    }

    @Override
    public void registerReferrer(ReferrerListener referrerListener) {
        synchronized (mReferrerListeners) {
            // Uses the listener's equals to skip one already registered.
            if (!mReferrerListeners.contains(referrerListener)) {
                mReferrerListeners.add(referrerListener);
            }
        }
    }

    @Override
    public void unregisterReferrer(ReferrerListener referrerListener) {
        synchronized (mReferrerListeners) {
            mReferrerListeners.remove(referrerListener);
        }
    }
}
