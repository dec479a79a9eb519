package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.adapter.serial.SerialLoadStrategyImpl;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

/**
 * Loads the ad of a multi-native unit, a banner of the given size, from the platforms the SDK was
 * started with, one after another; the listener hears the outcome on the main thread.
 */
public class AmberMultiNativeManager implements IAmberMultiNativeManager {

    private final Context mContext;
    private final String mAppId;
    private final String mUnitId;
    private final int mBannerSize;
    private final AmberMultiNativeAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AmberMultiNativeManager(Context context, String appId, String unitId, AmberViewBinder viewBinder,
                                   AmberMultiNativeAdListener listener, int bannerSize) {
        mContext = context;
        mAppId = appId;
        mUnitId = unitId;
        mListener = listener;
        mBannerSize = bannerSize;
    }

    /** The chain begins (the ad's place is reserved), then the platforms are asked in order. */
    public void requestAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onMultiNativeAdChainBeginRun(AmberMultiNativeManager.this);
                if (!AmberAdSdk.getInstance().isInit()) {
                    mListener.onAdFailed("ad sdk not started");
                    return;
                }
                LoadListener listener = new LoadListener();
                new SerialLoadStrategyImpl(AmberAdSdk.getInstance()
                        .createAdControllers(mContext, 2, mAppId, mUnitId, mBannerSize, listener), listener).requestAd();
            }
        });
    }

    @Override
    public void addSpaceViewToAdLayout(ViewGroup adLayout) {
        adLayout.addView(new View(mContext), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** The unit's ad: the loaded banner. */
    private static class MultiNativeAd extends AmberMultiNativeAd {
        private final AmberBannerAd mBannerAd;

        MultiNativeAd(IAd ad) {
            mBannerAd = (AmberBannerAd) ad;
        }

        @Override
        public View getAdView(ViewGroup parent) {
            return mBannerAd.getAdView(parent);
        }

        @Override
        public boolean isNative() {
            return false;
        }

        @Override
        public boolean isBanner() {
            return true;
        }
    }

    private class LoadListener implements AdLifecycleListenerContract.LoadListener, AdLifecycleListenerContract.InteractionListener {
        private MultiNativeAd mAd;

        @Override
        public void onAdRequest(IAd ad) {
        }

        @Override
        public void onAdLoadSuccess(final IAd ad) {
            // Set at once: the MoPub banner reports its impression right after its load, before this post runs.
            mAd = new MultiNativeAd(ad);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdLoaded(mAd);
                }
            });
        }

        @Override
        public void onAdLoadFailure(Object target, final AdError error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdFailed(error.getErrorMessage() + " for " + mUnitId);
                }
            });
        }

        @Override
        public void onAdShow(IAd ad) {
            mListener.onAdImpression(mAd);
        }

        @Override
        public void onAdClick(IAd ad) {
            mListener.onAdClick(mAd);
        }

        @Override
        public void onAdClosed(IAd ad) {
            mListener.onAdClose(mAd);
        }

        @Override
        public void onUserEarnedReward(IAd ad) {
        }
    }
}
