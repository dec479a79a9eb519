package com.dorroto.sdk.amberadsdk.smaato.interstitial;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.smaato.sdk.interstitial.Interstitial;

/**
 * Smaato interstitial.
 */
public class SmaatoInterstitialAd extends AmberInterstitialAdImpl {

    private Interstitial.InterstitialAd mInterstitialAd;

    public SmaatoInterstitialAd(Context context, IAdController ownerController) {
        super(context, ownerController);
    }

    @Override
    public void initAd() {
    }

    @Override
    public void loadAd() {
        AmberAdLog.v("SmaatoInterstitialAd loadAd placementId = " + mSdkPlacementId);
        mLoadListener.onAdRequest(this);
        Interstitial.loadAd(mSdkPlacementId, new Interstitial.EventListener() {
            @Override
            public void onAdLoaded(Interstitial.InterstitialAd interstitialAd) {
                if (!hasCallback) {
                    hasCallback = true;
                    mInterstitialAd = interstitialAd;
                    mLoadListener.onAdLoadSuccess(SmaatoInterstitialAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(String error) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(SmaatoInterstitialAd.this, AdError.create(SmaatoInterstitialAd.this, error));
                }
            }

            @Override
            public void onAdImpression(Interstitial.InterstitialAd interstitialAd) {
                mInteractionListener.onAdShow(SmaatoInterstitialAd.this);
            }

            @Override
            public void onAdClicked(Interstitial.InterstitialAd interstitialAd) {
                mInteractionListener.onAdClick(SmaatoInterstitialAd.this);
            }

            @Override
            public void onAdClosed(Interstitial.InterstitialAd interstitialAd) {
                mInteractionListener.onAdClosed(SmaatoInterstitialAd.this);
            }
        });
    }

    @Override
    public boolean isAdLoad() {
        return mInterstitialAd != null && mInterstitialAd.isAvailableForPresentation();
    }

    @Override
    protected void realShowAd(Activity activity) {
        mInterstitialAd.showAd(activity);
    }

    @Override
    protected void destroyAd() {
        mInterstitialAd = null;
        notifyAdDestroy();
    }
}
