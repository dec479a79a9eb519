/*
 * Reports screen-saver analytics events through StatisticalManager, each as an event name plus a
 * map of string parameters. An instance reuses one parameter map, cleared before every event, and
 * one start timestamp: the guide-show and main-show methods set mStart, and the close and start
 * methods later report whole seconds elapsed since then. The static guide methods build their own
 * map and touch no instance state, so they run without an instance. Every value is turned into
 * text by string concatenation, so a null argument is sent as the text null.
 */
package com.renrafen.lib.widget.screensaver.data.statistics;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.widget.screensaver.ScreenSaverManager;

import java.util.HashMap;
import java.util.Map;

public class SSStatistics {
    public static final String TEST_SAVER_GUIDE_SHOW = "saver_guide_show";
    public static final String TEST_SAVER_GUIDE_START = "saver_guide_start";
    public static final String TEST_SAVER_GUIDE_CLOSE = "saver_guide_close";
    // 关闭按钮
    public static final String TEST_SAVER_GUIDE_A_CLOSE = "saver_guide_aclose";
    public static final String TEST_SAVER_MAIN_SHOW = "saver_main_show";
    public static final String TEST_SAVER_MAIN_REAL_SHOW = "saver_main_realshow";
    public static final String TEST_SAVER_MAIN_CLOSE = "saver_main_close";

    public static final String SAVER_T_GUIDE_SHOW = "saver_tguide_show";
    public static final String SAVER_T_GUIDE_START = "saver_tguide_start";
    public static final String SAVER_T_GUIDE_CLOSE = "saver_tguide_close";


    public static final String T_SAVER_IN = "t_saver_in";
    public static final String T_SAVER_BINFO = "t_saver_binfo";

    public static final String T_SAVER_FRE = "t_saver_fre";

    public static final String T_SAVER_DLF = "t_saver_dlf";

    public static final String T_SAVER_FB = "t_saver_fb";

    public static final String T_SAVER_TIMER = "t_saver_timer";





    private Context mContext;
    /**
     * Shared across calls, so each instance method clears it first to keep keys of the previous
     * event out of the next one.
     */
    private Map<String, String> mParams;
    /**
     * Zero until a show method runs; a duration computed before then comes out as the seconds
     * since the epoch.
     */
    private long mStart;
    public SSStatistics(Context pContext) {
        mContext = pContext;
        mParams = new HashMap<>();
    }
    
    public void onTestSaverGuideShow() {
        // The start time is recorded even when the event is skipped for a missing preference
        // object, so later durations still measure from this call.
        mStart = System.currentTimeMillis();
        // The event is sent only when the manager's preference object exists, because the
        // open_count value is read from it.
        if (mParams != null && ScreenSaverManager.get().mPerference != null) {
            mParams.clear();
            mParams.put("open_count", "" + ScreenSaverManager.get().mPerference.onReadGuideShowTimes());
            StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_GUIDE_SHOW, mParams);
        }
    }
    /**
     * Reads mStart, so onTestSaverGuideShow must run first on this instance for the duration to
     * mean time spent on the guide.
     */
    public void onTestSaverGuideStart() {
        long diff = System.currentTimeMillis() - mStart;
        // Durations under one second are raised to 1000 ms, and above that the clock is read
        // again; division by 1000 truncates, so 2999 ms is sent as 2 and 400 ms as 1.
        if (diff < 1000) {
            diff = 1000;
        } else {
            diff = System.currentTimeMillis() - mStart;
        }
        mParams.clear();
        mParams.put("duration", ""+ (diff/1000));
        StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_GUIDE_START, mParams);
    }
    public void onTestSaverGuideStart(String pType) {
        long diff = System.currentTimeMillis() - mStart;
        if (diff < 1000) {
            diff = 1000;
        } else {
            diff = System.currentTimeMillis() - mStart;
        }
        mParams.clear();
        mParams.put("duration", "" + (diff/1000));
        mParams.put("type", "" + pType);
        StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_GUIDE_START, mParams);
    }
    public void onTestSaverGuideClose() {
        long diff = System.currentTimeMillis() - mStart;
        if (diff < 1000) {
            diff = 1000;
        } else {
            diff = System.currentTimeMillis() - mStart;
        }
        mParams.clear();
        mParams.put("duration", "" + (diff/1000) );
        StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_GUIDE_CLOSE, mParams);
    }
    public void onTestSaverGuideClose(String pType) {
        long diff = System.currentTimeMillis() - mStart;
        if (diff < 1000) {
            diff = 1000;
        } else {
            diff = System.currentTimeMillis() - mStart;
        }
        mParams.clear();
        mParams.put("duration", "" + (diff/1000));
        mParams.put("type", "" + pType);
        StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_GUIDE_CLOSE, mParams);
    }
    public void onTestSaverGuideAClose() {
        long diff = System.currentTimeMillis() - mStart;
        if (diff < 1000) {
            diff = 1000;
        } else {
            diff = System.currentTimeMillis() - mStart;
        }
        mParams.clear();
        mParams.put("duration", "" + (diff/1000));
        StatisticalManager.getInstance().sendAllEvent(mContext, TEST_SAVER_GUIDE_A_CLOSE, mParams);
    }
    public void onTestSaverMainShow(String pFrom, String pChargeTime, String pTabTime) {
        // Restarts the timer used by onTestSaverMainClose; onTestSaverMainRealShow does the same,
        // so whichever ran last sets the base.
        mStart = System.currentTimeMillis();
        mParams.clear();
        mParams.put("from", ""+pFrom);
        mParams.put("charge_time", ""+pChargeTime);
        mParams.put("tab_time", ""+pTabTime);
        StatisticalManager.getInstance().sendAllEvent(mContext,TEST_SAVER_MAIN_SHOW, mParams);
    }
    public void onTestSaverMainRealShow(String pFrom, String pChargeTime, String pTabTime) {
        mStart = System.currentTimeMillis();
        mParams.clear();
        mParams.put("from", ""+pFrom);
        mParams.put("charge_time", ""+pChargeTime);
        mParams.put("tab_time", ""+pTabTime);
        StatisticalManager.getInstance().sendAllEvent(mContext,TEST_SAVER_MAIN_REAL_SHOW, mParams);
    }
    public void onTestSaverMainClose(String pFrom, String pVoiceStatus, String pScreenType) {
        long diff = System.currentTimeMillis() - mStart;
        if (diff < 1000) {
            diff = 1000;
        } else {
            diff = System.currentTimeMillis() - mStart;
        }
        mParams.clear();
        mParams.put("from", ""+pFrom);
        mParams.put("sound_status", ""+pVoiceStatus);
        mParams.put("screen_type", ""+pScreenType);
        // duration follows the same one-second floor and truncation as the guide events.
        mParams.put("duration", "" + (diff/1000));
        StatisticalManager.getInstance().sendAllEvent(mContext,TEST_SAVER_MAIN_CLOSE, mParams);
    }

    /**
     * Uses no timing; it only reports the counts passed in.
     */
    public void onTestSaverBInfo(int pBrowseNum, int pDownSum, int pPosition) {
        mParams.clear();
        mParams.put("browse_num", "" + pBrowseNum);
        mParams.put("download_num", "" + pDownSum);
        // screen_type is sent 1-based: position 0 becomes 1.
        mParams.put("screen_type", "" + (pPosition + 1));
        StatisticalManager.getInstance().sendAllEvent(mContext,T_SAVER_BINFO, mParams);
    }

    /**
     * Static and building a fresh map, this neither reads nor changes mStart or mParams.
     */
    public static void onTestSaverTGuiderShow(Context pContext,String pFrom) {
        Map<String, String> params = new HashMap<>();
        params.put("from", "" + pFrom);
        StatisticalManager.getInstance().sendAllEvent(pContext, SAVER_T_GUIDE_SHOW, params);
    }
    public static void onTestSaverTGuiderStart(Context pContext, String pFrom) {
        Map<String, String> params = new HashMap<>();
        params.put("from", "" + pFrom);
        StatisticalManager.getInstance().sendAllEvent(pContext, SAVER_T_GUIDE_START, params);
    }
    public static void onTestSaverTGuiderClose(Context pContext, String pFrom) {
        Map<String, String> params = new HashMap<>();
        params.put("from", "" + pFrom);
        StatisticalManager.getInstance().sendAllEvent(pContext, SAVER_T_GUIDE_CLOSE, params);
    }
    public void onTestSaverTimer(boolean pOk, int pVal) {
        mParams.clear();
        // period is sent only when the timer was set; a no answer sends set_yes alone.
        if (pOk) {
            mParams.put("set_yes", "yes");
            mParams.put("period", ""+pVal);
        } else {
            mParams.put("set_yes", "no");
        }
        StatisticalManager.getInstance().sendAllEvent(mContext, T_SAVER_TIMER, mParams);
    }

}
