/*
 * Wraps a com.facebook.ads AdView as an AmberBannerAdImpl. The constructor builds the view at once
 * through initAd, picking an AdSize from bannerSize and attaching a listener that maps Facebook
 * callbacks onto mAdListener. The inherited hasCallback flag lets through only the first load or
 * error. loadAd stamps startRequestTime, makes the PinkiePie.DianePie() call and then emits
 * onAdRequest.
 */
package com.dorroto.sdk.amberadsdk.banner.facebook;

import android.content.Context;
import android.support.annotation.NonNull;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.lang.ref.WeakReference;

public class FacebookBannerAd extends AmberBannerAdImpl {



    private AdView adView;
    private final String TAG = FacebookBannerAd.class.getSimpleName();

    protected FacebookBannerAd(int step, @NonNull Context context, @NonNull String amberAppId, @NonNull String amberUnitId,
                               @NonNull String facebookAppId, @NonNull String facebookPlacementId,  @NonNull AmberBannerAdListener amberBannerAdListener, int loadMethod, int bannerSize, WeakReference<Context> activityContext) {
        super(step, context, amberAppId, amberUnitId, facebookAppId, facebookPlacementId, amberBannerAdListener, loadMethod, bannerSize, activityContext);
        initAd();
    }

    @Override
    public void destroy() {
        if(null != adView){
            adView.destroy();
        }
    }

    @Override
    public int getPlatform() {
        return 50001;
    }

    @Override
    public String getPlatformName() {
        return "facebook_banner";
    }


    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + " initAd");

        AdSize adSize;
        // 1003 selects RECTANGLE_HEIGHT_250; 1001 and every other value select BANNER_HEIGHT_50.
        switch (bannerSize) {
            case 1001:
                adSize = AdSize.BANNER_HEIGHT_50;
                break;
            case 1003:
                adSize = AdSize.RECTANGLE_HEIGHT_250;
                break;
            default:
                adSize = AdSize.BANNER_HEIGHT_50;
                break;
        }

        // If initAd runs again, the previous view is destroyed before it is replaced.
        if (null != adView) {
            adView.destroy();
            adView = null;
        }

        adView = new AdView(mContext, mSdkPlacementId, adSize);
        AmberAdLog.i(TAG + " placementId = " + mSdkPlacementId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Only the first of onError or onAdLoaded is forwarded, together with its error
                // analytics.
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onError(adError.getErrorMessage());
                    analyticsAdapter.sendAdError(adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (!hasCallback) {
                    hasCallback = true;
                    // The view is stored before onAdLoaded, so listeners calling getAdView receive
                    // it.
                    setAdView(adView);
                    mAdListener.onAdLoaded(FacebookBannerAd.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                mAdListener.onAdClicked(FacebookBannerAd.this);
            }

            // Left empty, so no impression from this view reaches mAdListener or sendAdImpression.
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    @Override
    protected void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        startRequestTime = System.currentTimeMillis();
        PinkiePie.DianePie();
        // Emitted after the load call; in serial mode this first onAdRequest starts the
        // controller's 15000 ms timer.
        mAdListener.onAdRequest(FacebookBannerAd.this);
    }
}
