package com.dorroto.sdk.amberadsdk.pubnative.banner;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import net.pubnative.lite.sdk.views.PNAdView;
import net.pubnative.lite.sdk.views.PNBannerAdView;
import net.pubnative.lite.sdk.views.PNMRectAdView;

/**
 * PubNative banner: a medium-rectangle view for size 1003, else a 320x50 one.
 */
public class PubNativeBannerAd extends AmberBannerAdImpl {

    private PNAdView mAdView;

    public PubNativeBannerAd(Context context, IAdController ownerController) {
        super(context, ownerController);
        initAd();
    }

    @Override
    public void initAd() {
        mAdView = getBannerSize() == 1003 ? new PNMRectAdView(mContext) : new PNBannerAdView(mContext);
    }

    @Override
    public void loadAd() {
        AmberAdLog.v("PubNativeBannerAd loadAd placementId = " + mSdkPlacementId);
        mLoadListener.onAdRequest(this);
        mAdView.load(mSdkPlacementId, new PNAdView.Listener() {
            @Override
            public void onAdLoaded() {
                if (!hasCallback) {
                    hasCallback = true;
                    setAdView(mAdView);
                    mLoadListener.onAdLoadSuccess(PubNativeBannerAd.this);
                }
            }

            @Override
            public void onAdLoadFailed(Throwable error) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(PubNativeBannerAd.this, AdError.create(PubNativeBannerAd.this, error.getMessage()));
                }
            }

            @Override
            public void onAdImpression() {
                mInteractionListener.onAdShow(PubNativeBannerAd.this);
            }

            @Override
            public void onAdClick() {
                mInteractionListener.onAdClick(PubNativeBannerAd.this);
            }
        });
    }

    @Override
    protected void destroyAd() {
        mAdView.destroy();
        notifyAdDestroy();
    }
}
