package com.dorroto.sdk.amberadsdk.mopub.native_;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.R;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.view.AdViewWrapper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

/**
 * MoPub static native ad, rendered into the SDK's native layout.
 */
public class MoPubNativeAd extends AmberNativeAdImpl {

    private MoPubNative mMoPubNative;
    private NativeAd mNativeAd;
    private View mAdView;

    public MoPubNativeAd(Context context, IAdController ownerController) {
        super(context, ownerController);
        initAd();
    }

    @Override
    public void initAd() {
        mMoPubNative = new MoPubNative(mContext, mSdkPlacementId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                if (hasCallback) {
                    nativeAd.destroy();
                    return;
                }
                hasCallback = true;
                mNativeAd = nativeAd;
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                        mInteractionListener.onAdShow(MoPubNativeAd.this);
                        mAdTrackListener.onAdImpression(MoPubNativeAd.this);
                    }

                    @Override
                    public void onClick(View view) {
                        mInteractionListener.onAdClick(MoPubNativeAd.this);
                        mAdTrackListener.onAdClick(MoPubNativeAd.this);
                    }
                });
                mLoadListener.onAdLoadSuccess(MoPubNativeAd.this);
                mAdTrackListener.onAdLoadSuccess(MoPubNativeAd.this);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(MoPubNativeAd.this, AdError.create(MoPubNativeAd.this, String.valueOf(errorCode)));
                }
            }
        });
        mMoPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.amber_mopub_native_ad)
                .iconImageId(R.id.amber_native_icon)
                .titleId(R.id.amber_native_title)
                .textId(R.id.amber_native_text)
                .callToActionId(R.id.amber_native_cta)
                .privacyInformationIconImageId(R.id.amber_native_privacy)
                .build()));
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + " loadAd placementId = " + mSdkPlacementId);
        mLoadListener.onAdRequest(this);
        mMoPubNative.makeRequest();
        mAdTrackListener.onAdRequest(this);
    }

    /** The loaded ad rendered into the SDK's layout, made once and wrapped for viewability. */
    @Override
    public View getAdView(ViewGroup parent) {
        if (mAdView == null && mNativeAd != null) {
            View view = mNativeAd.createAdView(mContext, parent);
            mNativeAd.prepare(view);
            mNativeAd.renderAdView(view);
            mAdView = new AdViewWrapper(mContext, null, 0, view, this);
        }
        return mAdView;
    }

    @Override
    protected void destroyAd() {
        mMoPubNative.destroy();
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        notifyAdDestroy();
    }
}
