/*
 * Wraps an AdMob AdView as a banner in the SDK's banner framework and turns AdMob listener events
 * into AmberBannerAdListener calls. The constructor hands its arguments to the base class and then
 * runs initAd, which builds a new AdView sized from bannerSize and attaches its listener. loadAd
 * later builds a request whose personalization depends on the user's privacy choice and reports
 * the request through onAdRequest. A load result or a failure is forwarded at most once, guarded
 * by the shared hasCallback flag, and destroy releases the view.
 */
package com.dorroto.sdk.amberadsdk.banner.admob;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.PinkiePie;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

public class AdmobBannerAd extends AmberBannerAdImpl {
    private final String TAG = AdmobBannerAd.class.getSimpleName();

    /**
     * The one AdView this object owns; initAd replaces it and destroy releases it.
     */
    private AdView adView;

    protected AdmobBannerAd(int step,@NonNull Context context, @NonNull String amberAppId,
                            @NonNull String amberAdUnitId,
                            @NonNull String sdkAppId,
                            @NonNull String sdkPlacementId,
                            @NonNull AmberBannerAdListener amberBannerAdListener, int loadMethod, int bannerSize,WeakReference<Context> weakReference) {

        super(step, context, amberAppId, amberAdUnitId, sdkAppId, sdkPlacementId, amberBannerAdListener, loadMethod, bannerSize, weakReference);
        // Runs after super, since initAd reads bannerSize, mContext and mSdkPlacementId from the
        // base class.
        initAd();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + " initAd");
        // Destroying any earlier view first means a repeated initAd leaves only one live AdView.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        AdSize adSize;
        // Only 1003 selects the 300x250 medium rectangle; 1001 and every other value fall through
        // to the standard banner.
        switch (bannerSize) {
            case 1003:
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            case 1001:
            default:
                adSize = AdSize.BANNER;
                break;
        }
        adView = new AdView(mContext);
        adView.setAdSize(adSize);
        adView.setAdUnitId(mSdkPlacementId);

        AmberAdLog.i(TAG + " placementId = " + mSdkPlacementId);
        // Create an ad listener
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Whichever of onAdLoaded or onAdFailedToLoad runs first while hasCallback is
                // false sets the flag, so the listener gets one result. The view is passed to
                // setAdView before the listener is told.
                if (!hasCallback) {
                    hasCallback = true;
                    setAdView(adView);
                    mAdListener.onAdLoaded(AdmobBannerAd.this);
                }
            }

            @Override
            public void onAdClosed() {
                mAdListener.onAdClose(AdmobBannerAd.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is sent as its decimal string to both the listener and analytics;
                // for example, code 3 becomes "3".
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onError(String.valueOf(errorCode));
                    analyticsAdapter.sendAdError(String.valueOf(errorCode));
                }
            }

            @Override
            public void onAdOpened() {
                // AdMob's opened event is what this class reports as a click; the onAdClicked
                // override below forwards nothing.
                mAdListener.onAdClicked(AdmobBannerAd.this);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClicked() {
            }
        });

    }

    @Override
    protected void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        startRequestTime = System.currentTimeMillis();
        AdRequest adRequest;
        // Consent is read on each load, so a change in the user's choice applies to the next
        // request.
        boolean isRefused = PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(mContext);
        if (isRefused) {// The user refused data collection, so request non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {// The user allowed to use all his/her data to select the best ad.
            adRequest = new AdRequest.Builder().build();
        }
        PinkiePie.DianePie();
        // The listener hears of the request in both privacy branches.
        mAdListener.onAdRequest(this);
    }

    @Override
    public void destroy() {
        // The null check covers a destroy call made when no view was ever built.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public String getPlatformName() {
        // The fixed name and platform code identify AdMob banners to the base class.
        return "admob_banner";
    }

    @Override
    public int getPlatform() {
        return 50002;
    }
}
