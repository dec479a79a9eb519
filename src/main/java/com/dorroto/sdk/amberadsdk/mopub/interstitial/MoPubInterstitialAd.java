package com.dorroto.sdk.amberadsdk.mopub.interstitial;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * MoPub interstitial; MoPub loads it for an activity, so a request from another context fails.
 */
public class MoPubInterstitialAd extends AmberInterstitialAdImpl {

    private MoPubInterstitial mInterstitial;

    public MoPubInterstitialAd(Context context, IAdController ownerController) {
        super(context, ownerController);
        initAd();
    }

    @Override
    public void initAd() {
        if (!(mContext instanceof Activity)) {
            return;
        }
        mInterstitial = new MoPubInterstitial((Activity) mContext, mSdkPlacementId);
        mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadSuccess(MoPubInterstitialAd.this);
                    mAdTrackListener.onAdLoadSuccess(MoPubInterstitialAd.this);
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(MoPubInterstitialAd.this, AdError.create(MoPubInterstitialAd.this, String.valueOf(errorCode)));
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                mInteractionListener.onAdShow(MoPubInterstitialAd.this);
                mAdTrackListener.onAdImpression(MoPubInterstitialAd.this);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                mInteractionListener.onAdClick(MoPubInterstitialAd.this);
                mAdTrackListener.onAdClick(MoPubInterstitialAd.this);
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                mInteractionListener.onAdClosed(MoPubInterstitialAd.this);
            }
        });
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + " loadAd placementId = " + mSdkPlacementId);
        if (mInterstitial == null) {
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "Activity context is null"));
            return;
        }
        mLoadListener.onAdRequest(this);
        mInterstitial.load();
        mAdTrackListener.onAdRequest(this);
    }

    @Override
    public boolean isAdLoad() {
        return mInterstitial != null && mInterstitial.isReady();
    }

    @Override
    protected void realShowAd(Activity activity) {
        mInterstitial.show();
    }

    @Override
    protected void destroyAd() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
        notifyAdDestroy();
    }
}
