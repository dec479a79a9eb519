package com.dorroto.sdk.amberadsdk.facebook.native_;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.value.EcpmUtil;
import com.dorroto.sdk.amberadsdk.view.AdViewWrapper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

/**
 * Facebook Audience Network native ad, shown in the network's own native template.
 */
public class FacebookNativeAd extends AmberNativeAdImpl {

    private NativeAd mNativeAd;
    private View mAdView;

    public FacebookNativeAd(Context context, IAdController ownerController) {
        super(context, ownerController);
        initAd();
    }

    @Override
    public void initAd() {
        AmberAdLog.v(TAG + " initAd placementId = " + mSdkPlacementId);
        mNativeAd = new NativeAd(getAppContext(), mSdkPlacementId);
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        mLoadListener.onAdRequest(this);
        mNativeAd.loadAd(mNativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(FacebookNativeAd.this, com.dorroto.sdk.amberadsdk.ad.error.AdError.create(
                            FacebookNativeAd.this, adError.getErrorCode(), adError.getErrorMessage()));
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadSuccess(FacebookNativeAd.this);
                    mAdTrackListener.onAdLoadSuccess(FacebookNativeAd.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                mInteractionListener.onAdClick(FacebookNativeAd.this);
                mAdTrackListener.onAdClick(FacebookNativeAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                mInteractionListener.onAdShow(FacebookNativeAd.this);
                mAdTrackListener.onAdImpression(FacebookNativeAd.this);
                EcpmUtil.trySendUserAdValue(FacebookNativeAd.this);
            }
        }).build());
        mAdTrackListener.onAdRequest(this);
    }

    /** The network's template view of the loaded ad, made once and wrapped for viewability. */
    @Override
    public View getAdView(ViewGroup parent) {
        if (mAdView == null) {
            mAdView = new AdViewWrapper(getAppContext(), null, 0, NativeAdView.render(getAppContext(), mNativeAd), this);
        }
        return mAdView;
    }

    @Override
    protected void destroyAd() {
        mNativeAd.destroy();
        notifyAdDestroy();
    }
}
