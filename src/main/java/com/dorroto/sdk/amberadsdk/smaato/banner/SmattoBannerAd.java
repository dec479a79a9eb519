package com.dorroto.sdk.amberadsdk.smaato.banner;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.smaato.sdk.banner.widget.BannerView;

/**
 * Smaato banner: a 300x250 view for size 1003, else 320x50.
 */
public class SmattoBannerAd extends AmberBannerAdImpl {

    private BannerView mBannerView;

    public SmattoBannerAd(Context context, IAdController ownerController) {
        super(context, ownerController);
        initAd();
    }

    @Override
    public void initAd() {
        mBannerView = new BannerView(mContext);
        mBannerView.setEventListener(new BannerView.EventListener() {
            @Override
            public void onAdLoaded(BannerView bannerView) {
                if (!hasCallback) {
                    hasCallback = true;
                    setAdView(bannerView);
                    mLoadListener.onAdLoadSuccess(SmattoBannerAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(BannerView bannerView, String error) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(SmattoBannerAd.this, AdError.create(SmattoBannerAd.this, error));
                }
            }

            @Override
            public void onAdImpression(BannerView bannerView) {
                mInteractionListener.onAdShow(SmattoBannerAd.this);
            }

            @Override
            public void onAdClicked(BannerView bannerView) {
                mInteractionListener.onAdClick(SmattoBannerAd.this);
            }
        });
    }

    @Override
    public void loadAd() {
        AmberAdLog.v("SmattoBannerAd loadAd placementId = " + mSdkPlacementId);
        mLoadListener.onAdRequest(this);
        mBannerView.loadAd(mSdkPlacementId, getBannerSize() == 1003
                ? BannerView.BannerAdSize.MEDIUM_RECTANGLE_300x250 : BannerView.BannerAdSize.XX_LARGE_320x50);
    }

    @Override
    protected void destroyAd() {
        mBannerView.destroy();
        notifyAdDestroy();
    }
}
