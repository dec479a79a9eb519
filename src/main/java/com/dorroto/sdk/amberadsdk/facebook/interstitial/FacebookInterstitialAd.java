package com.dorroto.sdk.amberadsdk.facebook.interstitial;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.value.EcpmUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Facebook Audience Network interstitial.
 */
public class FacebookInterstitialAd extends AmberInterstitialAdImpl {

    private InterstitialAd mInterstitialAd;

    public FacebookInterstitialAd(Context context, IAdController ownerController) {
        super(context, ownerController);
        initAd();
    }

    @Override
    public void initAd() {
        AmberAdLog.v(TAG + " initAd placementId = " + mSdkPlacementId);
        mInterstitialAd = new InterstitialAd(getAppContext(), mSdkPlacementId);
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        mLoadListener.onAdRequest(this);
        mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                mInteractionListener.onAdShow(FacebookInterstitialAd.this);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                mInteractionListener.onAdClosed(FacebookInterstitialAd.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(FacebookInterstitialAd.this, com.dorroto.sdk.amberadsdk.ad.error.AdError.create(
                            FacebookInterstitialAd.this, adError.getErrorCode(), adError.getErrorMessage()));
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadSuccess(FacebookInterstitialAd.this);
                    mAdTrackListener.onAdLoadSuccess(FacebookInterstitialAd.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                mInteractionListener.onAdClick(FacebookInterstitialAd.this);
                mAdTrackListener.onAdClick(FacebookInterstitialAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                mAdTrackListener.onAdImpression(FacebookInterstitialAd.this);
                EcpmUtil.trySendUserAdValue(FacebookInterstitialAd.this);
            }
        }).build());
        mAdTrackListener.onAdRequest(this);
    }

    @Override
    public boolean isAdLoad() {
        return mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated();
    }

    @Override
    protected void realShowAd(Activity activity) {
        mInterstitialAd.show();
    }

    @Override
    protected void destroyAd() {
        mInterstitialAd.destroy();
        notifyAdDestroy();
    }
}
