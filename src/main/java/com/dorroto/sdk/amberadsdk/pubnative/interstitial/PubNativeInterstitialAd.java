package com.dorroto.sdk.amberadsdk.pubnative.interstitial;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import net.pubnative.lite.sdk.interstitial.PNInterstitialAd;

/**
 * PubNative interstitial; its controller makes it only with an activity context.
 */
public class PubNativeInterstitialAd extends AmberInterstitialAdImpl {

    private PNInterstitialAd mInterstitialAd;

    public PubNativeInterstitialAd(Context context, IAdController ownerController) {
        super(context, ownerController);
        initAd();
    }

    @Override
    public void initAd() {
        mInterstitialAd = new PNInterstitialAd((Activity) mContext, mSdkPlacementId, new PNInterstitialAd.Listener() {
            @Override
            public void onInterstitialLoaded() {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadSuccess(PubNativeInterstitialAd.this);
                }
            }

            @Override
            public void onInterstitialLoadFailed(Throwable error) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(PubNativeInterstitialAd.this, AdError.create(PubNativeInterstitialAd.this, error.getMessage()));
                }
            }

            @Override
            public void onInterstitialImpression() {
                mInteractionListener.onAdShow(PubNativeInterstitialAd.this);
            }

            @Override
            public void onInterstitialDismissed() {
                mInteractionListener.onAdClosed(PubNativeInterstitialAd.this);
            }

            @Override
            public void onInterstitialClick() {
                mInteractionListener.onAdClick(PubNativeInterstitialAd.this);
            }
        });
    }

    @Override
    public void loadAd() {
        AmberAdLog.v("PubNativeInterstitialAd loadAd placementId = " + mSdkPlacementId);
        mLoadListener.onAdRequest(this);
        mInterstitialAd.load();
    }

    @Override
    public boolean isAdLoad() {
        return mInterstitialAd.isReady();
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
