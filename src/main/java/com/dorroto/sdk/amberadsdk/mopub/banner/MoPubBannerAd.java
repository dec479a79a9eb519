package com.dorroto.sdk.amberadsdk.mopub.banner;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * MoPub banner: 250dp high for size 1003, else 50dp; it does not refresh itself.
 */
public class MoPubBannerAd extends AmberBannerAdImpl {

    private MoPubView mMoPubView;

    public MoPubBannerAd(Context context, IAdController ownerController) {
        super(context, ownerController);
        initAd();
    }

    @Override
    public void initAd() {
        AmberAdLog.v(TAG + " initAd placementId = " + mSdkPlacementId);
        mMoPubView = new MoPubView(mContext);
        mMoPubView.setAdUnitId(mSdkPlacementId);
        mMoPubView.setAutorefreshEnabled(false);
        mMoPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                if (!hasCallback) {
                    hasCallback = true;
                    setAdView(banner);
                    mLoadListener.onAdLoadSuccess(MoPubBannerAd.this);
                    mAdTrackListener.onAdLoadSuccess(MoPubBannerAd.this);
                    mInteractionListener.onAdShow(MoPubBannerAd.this);
                    mAdTrackListener.onAdImpression(MoPubBannerAd.this);
                }
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(MoPubBannerAd.this, AdError.create(MoPubBannerAd.this, String.valueOf(errorCode)));
                }
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                mInteractionListener.onAdClick(MoPubBannerAd.this);
                mAdTrackListener.onAdClick(MoPubBannerAd.this);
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
    public void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        mLoadListener.onAdRequest(this);
        mMoPubView.loadAd(getBannerSize() == 1003 ? MoPubView.MoPubAdSize.HEIGHT_250 : MoPubView.MoPubAdSize.HEIGHT_50);
        mAdTrackListener.onAdRequest(this);
    }

    @Override
    protected void destroyAd() {
        mMoPubView.destroy();
        notifyAdDestroy();
    }
}
