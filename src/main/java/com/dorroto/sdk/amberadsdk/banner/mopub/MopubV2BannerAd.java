/*
 * Turns a MoPub banner into one that reloads only while it is on screen. After a banner loads, a
 * viewability tracker watches it. While the current adView is viewable, a main-thread handler runs
 * innerLoadAd every 30 seconds, and each run schedules the next one. When the view stops being
 * viewable, the pending run is removed. If the context reference holds an Activity, destroying
 * that Activity stops the timer, destroys adView and unregisters the lifecycle listener.
 */
package com.dorroto.sdk.amberadsdk.banner.mopub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;

import com.dorroto.sdk.amberadsdk.analytics.impression.AmberViewableTracker;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.utils.AdActivityUtils;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;

public class MopubV2BannerAd extends MopubBannerAd {

    private static final String TAG = "MopubV2BannerAd";

    /**
     * Delay in milliseconds (30,000 ms, so 30 s) before the first reload after the view becomes
     * viewable, and between each later reload.
     */
    private static final long POLLING_PERIOD_TIME_MILLIS = 30000L;

    /**
     * Bound to the main looper, so innerLoadAd always runs on the UI thread whatever thread
     * schedules it.
     */
    private Handler mPollingHandler = new Handler(Looper.getMainLooper());
    private Runnable mPollingRunnable;

    private Activity mActivity;

    protected MopubV2BannerAd(int step, @NonNull Context context,
                              @NonNull String amberAppId, @NonNull String amberAdUnitId,
                              @NonNull String sdkAppId, @NonNull String sdkPlacementId,
                              @NonNull AmberBannerAdListener listener,
                              int loadMethod, int bannerFormat,
                              WeakReference<Context> contextRef) {
        super(step, context, amberAppId, amberAdUnitId, sdkAppId, sdkPlacementId, listener, loadMethod, bannerFormat, contextRef);

        // Only an Activity context gets lifecycle cleanup; any other context leaves mActivity
        // null, so no listener is registered.
        if (contextRef.get() instanceof Activity) {
            mActivity = (Activity) contextRef.get();
        }

        if (mActivity != null) {
            AdActivityUtils.getInstance().addListener(mActivity, new AdActivityUtils.AdActivityListener() {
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
                    // The timer is stopped before adView is destroyed, so no queued reload can run
                    // against a destroyed view; removeListener(this) then unregisters this
                    // anonymous listener.
                    cancelRefreshTimer();
                    if (adView != null) {
                        adView.destroy();
                    }
                    AdActivityUtils.getInstance().removeListener(this);
                }

            });
        }

        // Reloads and then reposts itself, so one start gives reloads at 30 s, 60 s, 90 s and so
        // on until removeCallbacks clears the chain.
        mPollingRunnable = new Runnable() {
            @Override
            public void run() {
                innerLoadAd();
                mPollingHandler.postDelayed(mPollingRunnable, POLLING_PERIOD_TIME_MILLIS);
            }
        };
    }

    /**
     * Reports auto refresh as off, because refreshing here comes from the viewability-driven
     * polling timer.
     */
    @Override
    protected boolean isAutoRefreshEnabled() {
        return false;
    }

    @Override
    public int getPlatform() {
        return 50018;
    }

    @Override
    public String getPlatformName() {
        return "mopub_v2_banner";
    }

    /**
     * Every loaded banner gets its own tracker, which starts or stops polling as the banner's
     * visibility changes.
     */
    @Override
    protected void onBannerLoaded(MoPubView banner) {
        setViewableListener(banner);
    }

    private void setViewableListener(@NonNull View view) {
        new AmberViewableTracker(mContext).addView(view, new AmberViewableTracker.IAmberImpression() {
            @Override
            public void onViewableChanged(View view, boolean isViewable) {
                // Callbacks for any view other than the current adView, such as an earlier banner
                // that is still being tracked, are ignored.
                if (view == adView) {
                    if (isViewable) {
                        startAutoRefresh();
                    } else {
                        cancelRefreshTimer();
                    }
                    AmberAdLog.v(TAG + "::The adView that is refreshing is " + (isViewable ? "visible" : "invisible"));
                }
            }

            // Thresholds passed to the tracker: 1 percent of the view must be shown, with a
            // minimum time viewed of 1000.
            @Override
            public int getImpressionMinPercentageViewed() {
                return 1;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }
        });
    }

    private void startAutoRefresh() {
        // Clearing first keeps a single chain: two visible callbacks in a row leave one pending
        // run, not two parallel 30-second loops.
        cancelRefreshTimer();
        mPollingHandler.postDelayed(mPollingRunnable, POLLING_PERIOD_TIME_MILLIS);
    }

    private void cancelRefreshTimer() {
        mPollingHandler.removeCallbacks(mPollingRunnable);
    }
}
