/*
 * Wraps a PubNative banner view as one ad in the Amber banner framework. The constructor keeps the
 * host Activity when the weak context reference holds one, then calls initAd. initAd builds a
 * fresh view chosen by bannerSize and, when there is an Activity host, registers a lifecycle
 * listener so the view is destroyed along with that Activity. loadAd records the request start
 * time, prepares callbacks that turn PubNative load, failure and click events into calls on the
 * shared listener, and reports the request. The inherited hasCallback flag limits load success and
 * failure to a single report.
 */
package com.dorroto.sdk.amberadsdk.banner.pubnative;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.utils.AdActivityUtils;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.lang.ref.WeakReference;

import net.pubnative.lite.sdk.views.PNAdView;
import net.pubnative.lite.sdk.views.PNBannerAdView;
import net.pubnative.lite.sdk.views.PNMRectAdView;

public class PubNativeBannerAd extends AmberBannerAdImpl {
    private static final String TAG = "PubNativeBannerAd";
    /**
     * The current PubNative view, either a standard banner or a medium rectangle. initAd replaces
     * it and destroy releases it.
     */
    private PNAdView mAdView;
    /**
     * Set only when the weak context held an Activity at construction; otherwise it stays null and
     * initAd skips the lifecycle hookup.
     */
    private Activity activity;

    protected PubNativeBannerAd(int step,@NonNull Context context, @NonNull String amberAppId,
                                @NonNull String amberAdUnitId, @NonNull String sdkAppId,
                                @NonNull String sdkPlacementId, @NonNull AmberBannerAdListener bannerAdListener, int loadAdMethod,
                                int bannerSize, WeakReference<Context> activityContext) {
        super(step,context, amberAppId, amberAdUnitId, sdkAppId,sdkPlacementId, bannerAdListener, loadAdMethod, bannerSize, activityContext);
        // get() on the weak reference may return null or a non-Activity context, and in both cases
        // activity stays null.
        if (activityContext.get() instanceof Activity){
            activity = (Activity) activityContext.get();
        }
        // Called after activity is assigned, so initAd can decide whether to register the
        // lifecycle listener.
        initAd();
    }

    @Override
    public void destroy() {
        // The null check lets destroy run when no view has been built.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public int getPlatform() {
        // Fixed platform code for this adapter, distinct from the 50013 used by the IronSource
        // interstitial.
        return 50011;
    }

    @Override
    public String getPlatformName() {
        return "pubnative_banner";
    }


    @Override
    protected void initAd() {
        AmberAdLog.v("PubNativeBannerAd"+"initAd");
        // Releases any earlier view before building a new one, so a repeated initAd call does not
        // leave the old view alive.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }

        // Pick the ad view matching the banner size
        switch (bannerSize) {
            // Any bannerSize other than 1003 lands here and gets the standard banner view; listing
            // default first does not stop 1003 from matching its own case below.
            default:
                mAdView = new PNBannerAdView(mContext);
                break;
            case 1003:
                mAdView = new PNMRectAdView(mContext);
                break;
        }
        AmberAdLog.i("PubNativeBannerAd"+" placementId = " + mSdkPlacementId);
        // With no Activity, no lifecycle listener is registered, so the view is released only by
        // an explicit destroy call.
        if (activity != null){
            AdActivityUtils.getInstance().addListener(activity, new AdActivityUtils.AdActivityListener() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {



                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // When the host Activity is destroyed, the view is destroyed first and then
                    // this listener unregisters itself, so it is not kept registered after the
                    // Activity is gone.
                    destroy();
                    AdActivityUtils.getInstance().removeListener(this);
                }
            });
        }

    }

    @Override
    protected void loadAd() {
        AmberAdLog.v("PubNativeBannerAd"+" loadAd");
        // Marks when this request began.
        startRequestTime = System.currentTimeMillis();
        PNAdView.Listener pubListener = new PNAdView.Listener() {
            @Override
            public void onAdLoaded() {
                // hasCallback makes the first of onAdLoaded or onAdLoadFailed win and drops any
                // later one. On success the view is handed to the base class before the listener
                // is told.
                if (!hasCallback) {
                    hasCallback = true;
                    setAdView(mAdView);
                    mAdListener.onAdLoaded(PubNativeBannerAd.this);
                }
            }

            @Override
            public void onAdLoadFailed(Throwable exception) {
                if (!hasCallback) {
                    hasCallback = true;
                    // The failure message goes to both the listener and analytics, and
                    // getMessage() may return null.
                    mAdListener.onError(exception.getMessage());
                    analyticsAdapter.sendAdError(exception.getMessage());
                }
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClick() {
                // Clicks are not guarded by hasCallback, so every click is forwarded.
                mAdListener.onAdClicked(PubNativeBannerAd.this);
            }
        };
        PinkiePie.DianePie();
        PubNativeBannerAd thisAd = this;
        // The listener hears onAdRequest once for each loadAd call.
        mAdListener.onAdRequest(thisAd);

    }
}
