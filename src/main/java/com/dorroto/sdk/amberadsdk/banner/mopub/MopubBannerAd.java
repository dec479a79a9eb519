/*
 * Wraps a MoPubView as an AmberBannerAdImpl. When given an Activity, the constructor registers a
 * one-shot hook that destroys the view when that Activity is destroyed, then runs initAd. initAd
 * creates a fresh MoPubView with auto refresh off and attaches a viewability tracker. The tracker
 * switches auto refresh on and off, and a listener is also attached. Load and failure share
 * hasCallback, so only the first result reaches the outer listener, while clicks are forwarded
 * every time.
 */
package com.dorroto.sdk.amberadsdk.banner.mopub;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberViewableTracker;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.utils.AdActivityUtils;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;

public class MopubBannerAd extends AmberBannerAdImpl {
    private final String TAG = "MoPubBannerAd:: ";

    private MoPubView adView;

    protected MopubBannerAd(int step,
                            @NonNull Context context,
                            @NonNull String amberAppId, @NonNull String amberAdUnitId,
                            @NonNull String sdkAppId, @NonNull String sdkPlacementId,
                            @NonNull AmberBannerAdListener l, int loadMethod, int bannerFormat,
                            WeakReference<Context> activityContext) {
        super(step, context, amberAppId, amberAdUnitId, sdkAppId, sdkPlacementId, l, loadMethod, bannerFormat, activityContext);
        // Without an Activity no hook is registered, and the view is released only through
        // destroy().
        if (activityContext.get() instanceof Activity) {
            Activity activity = (Activity) activityContext.get();
            if (null != activity) {
                AdActivityUtils.getInstance().addListener(activity, new AdActivityUtils.SimpleAdActivityListener() {
                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Reads the field when the hook fires, so it destroys whichever view
                        // initAd created last.
                        if (null != adView) {
                            adView.destroy();
                        }
                        // The hook unregisters itself, so it runs at most once.
                        AdActivityUtils.getInstance().removeListener(this);
                    }
                });
            }
        }
        // Runs after the hook is registered, so the hook is in place by the time a view exists.
        initAd();
    }

    // Auto refresh only runs while the banner is actually visible
    private void setViewableListener() {
        // A new tracker is made on each call, and initAd calls this for each new view.
        AmberViewableTracker tracker = new AmberViewableTracker(mContext);
        tracker.addView(this.adView, new AmberViewableTracker.IAmberImpression() {
            @Override
            public int getImpressionMinPercentageViewed() {
                // Threshold handed to the tracker: a minimum viewed percentage of 1.
                return 1;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                // Threshold handed to the tracker: a minimum viewed time of 1000.
                return 1000;
            }

            @Override
            public void onViewableChanged(View view, boolean isImpression) {
                // Comparing with the current field keeps callbacks for a replaced view from
                // toggling the new one.
                if (view == adView) {
                    adView.setAutorefreshEnabled(isImpression);
                    AmberAdLog.v(TAG + "onViewableChanged:" + isImpression);
                }
            }
        });
    }

    @Override
    public void destroy() {
        if (null != adView) {
            adView.destroy();
        }
    }

    @Override
    public int getPlatform() {
        return 50003;
    }

    @Override
    public String getPlatformName() {
        return "mopub_banner";
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + "initAd");
        if (null != adView) {
            adView.destroy();
            adView = null;
        }
        adView = new MoPubView(mContext);
        adView.setAdUnitId(mSdkPlacementId);
        // Refresh starts off and is enabled only by onViewableChanged.
        adView.setAutorefreshEnabled(false);
        AmberAdLog.v(TAG + "placementId = " + mSdkPlacementId);

        setViewableListener();

        adView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                AmberAdLog.v(TAG + "MoPub onBannerLoaded");
                // Later loads, such as those from auto refresh, skip setAdView and onAdLoaded
                // because the flag is already set.
                if (!hasCallback) {
                    hasCallback = true;
                    setAdView(adView);
                    mAdListener.onAdLoaded(MopubBannerAd.this);
                }
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                AmberAdLog.v(TAG + "MoPub onBannerFailed " + errorCode.toString());
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onError(errorCode.toString());
                    // The failure is reported both to the listener and to the analytics adapter,
                    // but only for the first result.
                    analyticsAdapter.sendAdError(errorCode.toString());
                }
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                // Not guarded by hasCallback, so every click is forwarded.
                mAdListener.onAdClicked(MopubBannerAd.this);
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }
        });
    }

    @Override
    protected void loadAd() {
        // No null check is made here, because initAd has no branch that leaves adView unset.
        startRequestTime = System.currentTimeMillis();
        AmberAdLog.v(TAG + "loadAd");
        MoPubView adView = this.adView;
        PinkiePie.DianePie();
        mAdListener.onAdRequest(this);
    }
}
