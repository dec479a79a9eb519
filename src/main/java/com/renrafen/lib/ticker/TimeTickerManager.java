package com.renrafen.lib.ticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import mobi.obrodex.ezweather.baselibrary.utils.AmberScheduledThreadPool;

/**
 * Runs registered tasks, each at its own interval, on the shared scheduled pool: once a minute it
 * runs every task whose interval has passed since its last run. The last run is kept under the
 * task's tag, so a daily task runs once a day across starts of the app, not at each start.
 */
public class TimeTickerManager {

    private static final String SP_NAME = "_lib_time_ticker";
    private static final TimeTickerManager sInstance = new TimeTickerManager();

    private final Map<String, AbsTimeTickerRunnable> mRunnables = new ConcurrentHashMap<>();

    private TimeTickerManager() {
        AmberScheduledThreadPool.getInstance().getScheduledThreadPool().scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                for (AbsTimeTickerRunnable runnable : mRunnables.values()) {
                    try {
                        runnable.tick();
                    } catch (RuntimeException e) {
                        // A failing task must not stop the other tasks or the periodic job.
                    }
                }
            }
        }, 1, 1, TimeUnit.MINUTES);
    }

    public static TimeTickerManager getInstance() {
        return sInstance;
    }

    /** A task registered again under the same tag takes the place of the earlier one. */
    public void registerTimeTicker(Context context, AbsTimeTickerRunnable runnable) {
        // The first registration of a tag starts its clock, so its first run is an interval later.
        if (!runnable.mPreferences.contains(runnable.mTag)) {
            runnable.mPreferences.edit().putLong(runnable.mTag, System.currentTimeMillis()).apply();
        }
        mRunnables.put(runnable.mTag, runnable);
    }

    public static abstract class AbsTimeTickerRunnable {
        private final Context mContext;
        private final String mTag;
        private final boolean mIsOnce;
        private final boolean mBypassSleep;
        private final long mInterval;
        private final SharedPreferences mPreferences;
        private int mTickCount;

        /**
         * @param isOnce      the task is dropped after its first successful run
         * @param bypassSleep the task also runs while the screen is off
         */
        public AbsTimeTickerRunnable(Context context, String tag, boolean isOnce, boolean bypassSleep, long interval) {
            mContext = context.getApplicationContext();
            mTag = tag;
            mIsOnce = isOnce;
            mBypassSleep = bypassSleep;
            mInterval = interval;
            mPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        /** @return whether the run succeeded; only a successful run restarts the interval */
        public abstract boolean onPerform(Context context, int tickCount);

        private void tick() {
            long now = System.currentTimeMillis();
            if (now - mPreferences.getLong(mTag, now) < mInterval) {
                return;
            }
            PowerManager power = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            if (!mBypassSleep && power != null && !power.isInteractive()) {
                return;
            }
            if (onPerform(mContext, ++mTickCount)) {
                mPreferences.edit().putLong(mTag, now).apply();
                if (mIsOnce) {
                    getInstance().mRunnables.remove(mTag);
                }
            }
        }
    }
}
