/*
 * Keeps running totals of ad shows and clicks, each paired with a summed integer value, in the
 * "_lib_ad_ltv_statistical" preferences. Every change is reported to registered callbacks on the
 * main thread. Each add method reads all four stored values, writes the two it changes, and passes
 * old and new values for every total, plus their combined value, to notifyChange. The add,
 * register and unregister methods and the callback delivery all lock the same instance, so
 * updates, registration and notification never interleave.
 */
package com.renrafen.lib.ltv.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类管理广告的展示数和点击数
 */
public class AdStatisticalManager {
    private static final String SP_NAME = "_lib_ad_ltv_statistical";
    private static final String KEY_AD_CLICK_COUNT = "KEY_AD_CLICK_COUNT";
    private static final String KEY_AD_CLICK_LTV = "KEY_AD_CLICK_LTV";
    private static final String KEY_AD_SHOW_COUNT = "KEY_AD_SHOW_COUNT";
    private static final String KEY_AD_SHOW_LTV = "KEY_AD_SHOW_LTV";

    /**
     * Guarded by the instance lock; it is read inside the posted runnable and changed only by
     * registerCallback and unregisterCallback.
     */
    private List<Callback> mCallbacks;
    /**
     * Built when the class loads; the constructor reads AdContext.getContext(), so a context has
     * to be available before this class is first touched.
     */
    private static AdStatisticalManager sInstance = new AdStatisticalManager();
    private SharedPreferences mSharedPreferences;
    private Handler mHandler;

    private AdStatisticalManager() {
        mCallbacks = new ArrayList<>();
        // The handler is bound to the main looper, so callbacks run on the main thread whichever
        // thread records an event.
        mHandler = new Handler(Looper.getMainLooper());
        mSharedPreferences = AdContext.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static AdStatisticalManager getInstance() {
        return sInstance;
    }

    public void addAdClick(){
        addAdClick(0);
    }

    /**
     * Adds one click and adds ltv to the click value; the show values are read only so they can be
     * passed on unchanged. Example: with show value 100, click value 50 and ltv 30, the combined
     * value goes from 150 to 180. With ltv 0 only the click-count callback fires, since the other
     * pairs are equal.
     */
    public synchronized void addAdClick(int ltv) {
        int oldAdClickCount = mSharedPreferences.getInt(KEY_AD_CLICK_COUNT, 0);
        int oldAdClickLtv = mSharedPreferences.getInt(KEY_AD_CLICK_LTV, 0);

        int newAdClickCount = oldAdClickCount + 1;
        int newAdClickLtv = oldAdClickLtv + ltv;

        int oldAdShowCount = mSharedPreferences.getInt(KEY_AD_SHOW_COUNT, 0);
        int oldAdShowLtv = mSharedPreferences.getInt(KEY_AD_SHOW_LTV, 0);

        // apply writes to disk asynchronously but updates the in-memory values at once, so the
        // next synchronized call reads the new totals.
        mSharedPreferences.edit().putInt(KEY_AD_CLICK_COUNT, newAdClickCount)
                .putInt(KEY_AD_CLICK_LTV, newAdClickLtv).apply();
        notifyChange(oldAdClickCount, newAdClickCount,
                oldAdClickLtv, newAdClickLtv,
                oldAdShowCount, oldAdShowCount,
                oldAdShowLtv, oldAdShowLtv,
                oldAdShowLtv + oldAdClickLtv, oldAdShowLtv + newAdClickLtv);
    }

    public void addAdShow(){
        addAdShow(0);
    }

    public int getAdClickCount() {
        return mSharedPreferences.getInt(KEY_AD_CLICK_COUNT, 0);
    }

    public int getAdClickLtv() {
        return mSharedPreferences.getInt(KEY_AD_CLICK_LTV, 0);
    }

    public int getAdShowCount() {
        return mSharedPreferences.getInt(KEY_AD_SHOW_COUNT, 0);
    }

    public int getAdShowLtv() {
        return mSharedPreferences.getInt(KEY_AD_SHOW_LTV, 0);
    }

    /**
     * This is the sum of two separate reads, matching the combined value passed to
     * onAdAllLtvChange.
     */
    public int getAdAllLtv() {
        return getAdShowLtv() + getAdClickLtv();
    }

    /**
     * Mirrors addAdClick for shows: the show count rises by one, the show value by ltv, and the
     * combined value by the same ltv.
     */
    public synchronized void addAdShow(int ltv) {
        int oldAdClickCount = mSharedPreferences.getInt(KEY_AD_CLICK_COUNT, 0);
        int oldAdClickLtv = mSharedPreferences.getInt(KEY_AD_CLICK_LTV, 0);

        int oldAdShowCount = mSharedPreferences.getInt(KEY_AD_SHOW_COUNT, 0);
        int oldAdShowLtv = mSharedPreferences.getInt(KEY_AD_SHOW_LTV, 0);

        int newAdShowCount = oldAdShowCount + 1;
        int newAdShowLtv = oldAdShowLtv + ltv;

        mSharedPreferences.edit().putInt(KEY_AD_SHOW_COUNT, newAdShowCount)
                .putInt(KEY_AD_SHOW_LTV, newAdShowLtv).apply();
        notifyChange(oldAdClickCount, oldAdClickCount,
                oldAdClickLtv, oldAdClickLtv,
                oldAdShowCount, newAdShowCount,
                oldAdShowLtv, newAdShowLtv,
                oldAdShowLtv + oldAdClickLtv, oldAdClickLtv + newAdShowLtv);
    }

    /**
     * Null is ignored, and a callback already in the list (compared by equals) is not added twice,
     * so each registered callback gets one call per changed pair.
     */
    public synchronized void registerCallback(Callback callback) {
        if (callback == null) {
            return;
        }
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public synchronized void unregisterCallback(Callback callback) {
        if (callback == null) {
            return;
        }
        mCallbacks.remove(callback);
    }

    /**
     * The values are captured as finals when the runnable is posted, so each runnable reports the
     * change it was created for, even if later events arrive before it runs.
     */
    private synchronized void notifyChange(final int oldAdClickCount, final int newAdClickCount,
                                           final int oldAdClickLtv, final int newAdClickLtv,
                                           final int oldAdShowCount, final int newAdShowCount,
                                           final int oldAdShowLtv, final int newAdShowLtv,
                                           final int oldAdAllLtv, final int newAdAllLtv) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AdStatisticalManager.this) {
                    // For each callback, the five pairs are delivered in a fixed order: click
                    // count, click value, show count, show value, combined. A pair is delivered
                    // only when its old and new values differ.
                    for (Callback callback : mCallbacks) {
                        if (oldAdClickCount != newAdClickCount) {
                            callback.onAdClickCountChange(oldAdClickCount, newAdClickCount);
                        }
                        if (oldAdClickLtv != newAdClickLtv) {
                            callback.onAdClickLtvChange(oldAdClickLtv, newAdClickLtv);
                        }
                        if (oldAdShowCount != newAdShowCount) {
                            callback.onAdShowCountChange(oldAdShowCount, newAdShowCount);
                        }
                        if (oldAdShowLtv != newAdShowLtv) {
                            callback.onAdShowLtvChange(oldAdShowLtv, newAdShowLtv);
                        }
                        if (oldAdAllLtv != newAdAllLtv) {
                            callback.onAdAllLtvChange(oldAdAllLtv, newAdAllLtv);
                        }
                    }
                }
            }
        });
    }

    public interface Callback {
        void onAdClickCountChange(int oldValue, int newValue);

        void onAdClickLtvChange(int oldValue, int newValue);

        void onAdShowCountChange(int oldValue, int newValue);

        void onAdShowLtvChange(int oldValue, int newValue);

        void onAdAllLtvChange(int oldValue, int newValue);
    }
}
