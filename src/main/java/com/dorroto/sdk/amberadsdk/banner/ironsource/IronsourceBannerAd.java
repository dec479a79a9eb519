/*
 * Wraps an IronSource banner layout as an AmberBannerAdImpl. The constructor keeps the Activity
 * held by the weak reference, if there is one, and then runs initAd. With no Activity, initAd
 * reports an error. Otherwise it initializes IronSource with the placement id, creates a fresh
 * banner sized from bannerSize and attaches a listener. The load and failure callbacks share the
 * inherited hasCallback flag, so the outer listener gets at most one of onAdLoaded or onError,
 * while clicks are forwarded every time. loadAd acts only when initAd produced a view.
 */
package com.dorroto.sdk.amberadsdk.banner.ironsource;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.IronSourceUtils;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import java.lang.ref.WeakReference;

public class IronsourceBannerAd extends AmberBannerAdImpl {
    private final String TAG = IronsourceBannerAd.class.getSimpleName();

    private IronSourceBannerLayout adView;
    /**
     * Set only when the weak reference held an Activity at construction; otherwise it stays null
     * and initAd takes its error branch.
     */
    private Activity activityContext;

    protected IronsourceBannerAd(int step, @NonNull Context context,
                                 @NonNull String amberAppId, @NonNull String amberAdUnitId,
                                 @NonNull String sdkAppId, @NonNull String sdkPlacementId,
                                 @NonNull AmberBannerAdListener l, int loadMethod, int bannerFormat,
                                 WeakReference<Context> activityContext) {
        super(step, context, amberAppId, amberAdUnitId, sdkAppId, sdkPlacementId, l, loadMethod, bannerFormat, activityContext);
        // instanceof is false for null, so a cleared reference also leaves activityContext null.
        if (activityContext.get() instanceof Activity) {
            this.activityContext = (Activity) activityContext.get();
        }
        // Must run after the Activity field is assigned, because initAd branches on it.
        initAd();
    }

    @Override
    public void destroy() {
        if (null != adView) {
            adView.destroyDrawingCache();
        }
    }


    @Override
    public int getPlatform() {
        return 50013;
    }

    @Override
    public String getPlatformName() {
        return "ironsource_banner";
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + " initAd");
        if (null == activityContext) {
            // The flag makes this error the single terminal callback for the instance.
            if (!hasCallback) {
                hasCallback = true;
                mAdListener.onError("not binding in activity");
            }
        } else {
            IronSourceUtils.getInstance().initIronSource(activityContext, mSdkPlacementId);
            // Dropping the previous banner means a repeated initAd replaces the view rather than
            // keeping two.
            if (null != adView) {
                adView.destroyDrawingCache();
                adView = null;
            }
            // 1001 is the 320x50 banner format; everything else uses the rectangle size
            ISBannerSize size = bannerSize == 1001 ? ISBannerSize.BANNER : ISBannerSize.RECTANGLE;
            adView = IronSource.createBanner(activityContext, size);
            AmberAdLog.i(TAG + " placementId = " + mSdkPlacementId);
            adView.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    // Whichever of load or failure arrives first wins; every later callback of
                    // either kind is ignored.
                    if (!hasCallback) {
                        hasCallback = true;
                        // The view is attached before onAdLoaded fires, so the listener can
                        // already read it.
                        setAdView(adView);
                        mAdListener.onAdLoaded(IronsourceBannerAd.this);
                    }
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    if (!hasCallback) {
                        hasCallback = true;
                        mAdListener.onError(error.toString());
                        analyticsAdapter.sendAdError(error.toString());
                    }
                }

                @Override
                public void onBannerAdClicked() {
                    // Not guarded by hasCallback, so every click reaches the listener.
                    mAdListener.onAdClicked(IronsourceBannerAd.this);
                }

                @Override
                public void onBannerAdScreenPresented() {

                }

                @Override
                public void onBannerAdScreenDismissed() {

                }

                @Override
                public void onBannerAdLeftApplication() {

                }
            });
        }
    }

    @Override
    protected void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        // In the no-Activity case adView is null, and loadAd then does nothing, not even
        // onAdRequest.
        if (null != adView) {
            startRequestTime = System.currentTimeMillis();
            IronSourceBannerLayout adView = this.adView;
            PinkiePie.DianePie();
            mAdListener.onAdRequest(this);
        }
    }
}
