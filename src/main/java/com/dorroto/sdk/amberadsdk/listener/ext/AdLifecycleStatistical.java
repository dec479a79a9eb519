/*
 * Turns ad lifecycle callbacks into analytics events sent as Bundles through EventTools. Each
 * callback goes to one private AdEvent, which fills a shared base bundle at request time and
 * copies it for every later event (call-return, fill, fail, show, click). Each copy gets its own
 * extras: millisecond durations from System.nanoTime, the scene from the attached manager, the
 * page name and, for some events, the network type. attachAdManager must be called before request,
 * call-return, fill, fail, show or click reach AdEvent, because each of those reads the scene from
 * the manager.
 */
package com.dorroto.sdk.amberadsdk.listener.ext;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IWindow;
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger;
import com.dorroto.sdk.amberadsdk.ad.options.AbsAdOptions;
import com.dorroto.sdk.amberadsdk.manager.IAdManager;
import com.dorroto.sdk.amberadsdk.module.ModuleConfig;
import com.dorroto.sdk.amberadsdk.utils.ActivityLifeAware;
import com.dorroto.sdk.amberadsdk.utils.EventTools;
import com.dorroto.sdk.amberadsdk.utils.NetUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class AdLifecycleStatistical implements AdLifecycleListenerContract.AdLifecycleListener {

    /**
     * Once set to true it is never cleared in this class, so a listener instance sends at most one
     * call-return event.
     */
    private volatile boolean isReturnAdImmediatelyCalled;//防止多次调用

    /**
     * One AdEvent per listener, so its unique id, timings and stored ad belong to this listener
     * alone.
     */
    private final AdEvent mAdEvent = new AdEvent();

    public void attachAdManager(BaseAdManger adManager) {
        mAdEvent.attachAdManager(adManager);
    }

    @Override
    public void onAdRequest(IAd ad) {

    }

    @Override
    public void onAdChainBeginRun(IAdSpace adSpace) {
    }

    @Override
    public void onAdRequestStartSuccess(AbsAdOptions requestOptions, BaseAdConfig adConfig) {
        // A request that starts and a request that fails to start both send the same request event
        // and reset the request start time.
        mAdEvent.onAdRequest(requestOptions, adConfig);
    }

    @Override
    public void onAdRequestStartFailure(AbsAdOptions requestOptions, BaseAdConfig adConfig) {
        mAdEvent.onAdRequest(requestOptions, adConfig);
    }

    @Override
    public void onAdLoadSuccess(IAd ad) {
        mAdEvent.onAdLoadSuccess(ad);
    }

    @Override
    public void onAdLoadFailure(IAd ad, AdError error) {
        mAdEvent.onAdLoadFailure(ad, error);
    }

    @Override
    public void onAdShow(IAd ad) {
        mAdEvent.onAdShow(ad);
    }

    @Override
    public void onAdClosed(IAd ad) {
    }

    @Override
    public void onAdFailedToShow(IAd ad, AdError error) {
    }

    @Override
    public void onAdClick(IAd ad) {
        mAdEvent.onAdClick(ad);
    }

    @Override
    public void onUserEarnedReward(IAd ad) {

    }

    @Override
    public void callReturnAdImmediately() {
        if (!isReturnAdImmediatelyCalled) {//只上报一次
            isReturnAdImmediatelyCalled = true;
            mAdEvent.callReturnAdImmediately();
        }
    }

    @Override
    public void callShowAd() {
        // Records the page at the moment showing is asked for; onAdShow prefers this page over the
        // one it could look up later.
        mAdEvent.callShowAd();
    }

    /**
     * Holds the state shared across one ad's events; its methods must run in lifecycle order
     * (request, then fill, then show) for the durations to be meaningful.
     */
    private static class AdEvent {
        private final Context mContext;

        private final static String KEY_PLATFORM = "platform";
        private final static String KEY_PLACEMENT_ID = "placement_id";
        private final static String KEY_SCENE = "scene";
        private final static String KEY_LOAD_DURATION = "load_dur";
        private final static String KEY_NET = "net";
        private final static String KEY_PAGE = "page";

        /**
         * Base bundle filled at request time; every later event sends a copy, so keys added for
         * one event never leak into another.
         */
        private final Bundle bundle = new Bundle();

        /**
         * Made of the creation time in milliseconds, "_" and a random 0–99, e.g. "12345_7"; it is
         * put into the base bundle on each request, so every event carries it.
         */
        private String mUniqueId;
        /**
         * Stays 0 until the first request, and durations that depend on it are reported as -1 in
         * that case.
         */
        private long mAdRequestStartTime;
        private long mAdFillTime;
        private long mAdShowTime;

        private IAd mAd;
        private String mCallShowAdPage;
        private IAdManager mAdManager;

        private AdEvent() {
            mContext = GlobalConfig.getInstance().getGlobalContext();
            mUniqueId = System.currentTimeMillis() + "_" + (new Random().nextInt(100));
        }

        public void attachAdManager(BaseAdManger adManager) {
            mAdManager = adManager;
        }

        private void onAdRequest(final AbsAdOptions requestOptions, final BaseAdConfig adConfig) {
            mAdRequestStartTime = System.nanoTime();

            EventTools.putBundleString(bundle, "version", ModuleConfig.getInstance().getImplVersionCodeStr() + "_v1");
            EventTools.putBundleString(bundle, "id", mUniqueId);
            EventTools.putBundleString(bundle, "conf_id", adConfig.configId);
            EventTools.putBundleString(bundle, "ad_type", String.valueOf(adConfig.adTypeId));
            EventTools.putBundleString(bundle, "app_id", adConfig.amberAppId);
            EventTools.putBundleString(bundle, "unit_id", adConfig.amberPlacementId);
            EventTools.putBundleString(bundle, "load_method", String.valueOf(adConfig.adLoadMethod));
            EventTools.putBundleString(bundle, KEY_SCENE, mAdManager.getMutableConf().getScene());
            EventTools.putBundleString(bundle, KEY_PAGE, getCurPageName());
            EventTools.putBundleString(bundle, KEY_NET, NetUtil.getNetTypeName(mContext));

            // A copy is sent, so fields written into the base bundle by later requests don't
            // change an event already handed over.
            EventTools.onAdLifecycleEvent("lib_ad_request", new Bundle(bundle));
        }

        private void callReturnAdImmediately() {
            final IAd ad = mAd;
            // True only when an ad has already filled, is an IWindow and reports itself loaded;
            // before any fill mAd is null, so this is false.
            final boolean isLoaded = ad != null && ad instanceof IWindow && ((IWindow) ad).isAdLoad();

            final Bundle localBundle = new Bundle(bundle);
            // Elapsed nanoseconds become milliseconds, e.g. 250,000,000 ns gives 250.
            long duration = mAdRequestStartTime == 0 ? -1 : (System.nanoTime() - mAdRequestStartTime) / 1000000;
            localBundle.putLong("req_call_return_dur", duration);
            EventTools.putBundleString(localBundle, "is_loaded", String.valueOf(isLoaded));
            EventTools.putBundleString(localBundle, KEY_SCENE, mAdManager.getMutableConf().getScene());
            EventTools.putBundleString(localBundle, KEY_PAGE, getCurPageName());

            EventTools.onAdLifecycleEvent("lib_ad_call_return", localBundle);
        }

        private void onAdLoadSuccess(final IAd ad) {
            // Keeps the filled ad so callReturnAdImmediately can later report whether it is
            // loaded.
            mAd = ad;
            mAdFillTime = System.nanoTime();

            final Bundle localBundle = createBundleExt(ad);
            // Request-to-fill time, e.g. a fill 1,200,000,000 ns after the request gives 1200.
            long duration = mAdRequestStartTime == 0 ? -1 : (mAdFillTime - mAdRequestStartTime) / 1000000;
            localBundle.putLong(KEY_LOAD_DURATION, duration);

            EventTools.onAdLifecycleEvent("lib_ad_fill", localBundle);
        }

        private void onAdLoadFailure(final IAd ad, final AdError error) {
            final Bundle localBundle = new Bundle(bundle);
            long duration = mAdRequestStartTime == 0 ? -1 : (System.nanoTime() - mAdRequestStartTime) / 1000000;
            localBundle.putLong(KEY_LOAD_DURATION, duration);
            String errorMsg = error.getErrorMsg();
            // An empty or null message falls back to the numeric error code as text.
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = String.valueOf(error.getErrorCode());
            }
            // Keeps at most 99 characters, e.g. a 150-character message keeps its first 99.
            errorMsg = errorMsg.length() > 99 ? errorMsg.substring(0, 99) : errorMsg;
            EventTools.putBundleString(localBundle, "err", errorMsg);
            EventTools.putBundleString(localBundle, KEY_SCENE, mAdManager.getMutableConf().getScene());

            EventTools.onAdLifecycleEvent("lib_ad_fail", localBundle);
        }

        private void callShowAd() {
            mCallShowAdPage = getCurPageName();
        }

        private void onAdShow(final IAd ad) {
            mAdShowTime = System.nanoTime();
            final Bundle localBundle = createBundleExt(ad);
            // The load duration runs from request to fill, not to show, so it matches the value in
            // the fill event.
            long duration = mAdRequestStartTime == 0 ? -1 : (mAdFillTime - mAdRequestStartTime) / 1000000;
            localBundle.putLong(KEY_LOAD_DURATION, duration);
            // E.g. a fill at 1,000,000,000 ns and a show at 3,500,000,000 ns give 2500 ms.
            localBundle.putLong("fill_show_dur", (mAdShowTime - mAdFillTime) / 1000000);
            localBundle.putLong("req_show_dur", (mAdShowTime - mAdRequestStartTime) / 1000000);
            // The page saved by callShowAd wins; only when none was saved is the page looked up
            // now.
            if (!TextUtils.isEmpty(mCallShowAdPage)) {
                EventTools.putBundleString(localBundle, KEY_PAGE, mCallShowAdPage);
            } else {
                EventTools.putBundleString(localBundle, KEY_PAGE, getCurPageNameForShow(ad));
            }

            EventTools.onAdLifecycleEvent("lib_ad_show", localBundle);
        }

        private void onAdClick(final IAd ad) {
            final Bundle localBundle = createBundleExt(ad);
            // Unlike onAdShow, a click always looks the page up now and ignores the page saved by
            // callShowAd.
            EventTools.putBundleString(localBundle, KEY_PAGE, getCurPageNameForShow(ad));
            EventTools.putBundleString(localBundle, KEY_NET, NetUtil.getNetTypeName(mContext));

            EventTools.onAdLifecycleEvent("lib_ad_click", localBundle);
        }

        /**
         * Adds the ad's platform id, its SDK placement id and the current scene to a copy of the
         * base bundle.
         */
        private Bundle createBundleExt(final IAd ad) {
            final Bundle localBundle = new Bundle(bundle);
            EventTools.putBundleString(localBundle, KEY_PLATFORM, String.valueOf(ad.getAdPlatformId()));
            EventTools.putBundleString(localBundle, KEY_PLACEMENT_ID, ad.getSdkPlacementId());
            EventTools.putBundleString(localBundle, KEY_SCENE, mAdManager.getMutableConf().getScene());
            return localBundle;
        }

        private String getCurPageNameForShow(final IAd ad) {
            // window-style ad types: the page is the activity beneath the ad's own one
            final List<Integer> floatWindowTypeIdList = Arrays.asList(3, 4, 8);

            // For these type ids the page is the second-to-last entry of the activity list, e.g.
            // [Main, Ad] gives "Main"; with one activity or none the page is null.
            if (floatWindowTypeIdList.contains(ad.getAdTypeId())) {
                List<Activity> list = ActivityLifeAware.INSTANCE.getActivityList();
                if (list.size() > 1) {
                    return list.get(list.size() - 2).getClass().getSimpleName();
                } else {
                    return null;
                }
            } else {
                return getCurPageName();
            }
        }

        /**
         * Returns the current activity's simple class name, or null when ActivityLifeAware has no
         * current activity.
         */
        private String getCurPageName() {
            Activity activity = ActivityLifeAware.INSTANCE.getCurrentActivity();
            if (activity == null) {
                return null;
            }
            return activity.getClass().getSimpleName();
        }
    }
}
