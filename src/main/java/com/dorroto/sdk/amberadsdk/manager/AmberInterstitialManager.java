package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.adapter.serial.SerialLoadStrategyImpl;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

/**
 * Loads the full-screen ad of one ad unit from the platforms the SDK was started with, one after
 * another; the listener hears the first loaded ad, or the error when all fail, on the main thread.
 */
public class AmberInterstitialManager {

    private final Context mContext;
    private final String mAppId;
    private final String mUnitId;
    private final AmberInterstitialAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDone;

    public AmberInterstitialManager(Context context, String appId, String unitId, AmberInterstitialAdListener listener) {
        mContext = context;
        mAppId = appId;
        mUnitId = unitId;
        mListener = listener;
    }

    public void requestAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!AmberAdSdk.getInstance().isInit()) {
                    onError("ad sdk not started");
                    return;
                }
                LoadListener listener = new LoadListener();
                new SerialLoadStrategyImpl(AmberAdSdk.getInstance()
                        .createAdControllers(mContext, 3, mAppId, mUnitId, 0, listener), listener).requestAd();
            }
        });
    }

    /** Ends the wait: whatever has not loaded yet is given up. */
    public void returnAdImmediately() {
        mDone = true;
    }

    private void onError(String error) {
        if (!mDone && mListener != null) {
            mDone = true;
            mListener.onError(error);
        }
    }

    private class LoadListener implements AdLifecycleListenerContract.LoadListener, AdLifecycleListenerContract.InteractionListener {

        @Override
        public void onAdRequest(IAd ad) {
        }

        @Override
        public void onAdLoadSuccess(final IAd ad) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDone || mListener == null) {
                        ad.destroy();
                        return;
                    }
                    mDone = true;
                    mListener.onAdLoaded((AmberInterstitialAd) ad);
                }
            });
        }

        @Override
        public void onAdLoadFailure(Object target, final AdError error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onError(error.getErrorMessage() + " for " + mUnitId);
                }
            });
        }

        @Override
        public void onAdShow(IAd ad) {
            mListener.onLoggingImpression((AmberInterstitialAd) ad);
        }

        @Override
        public void onAdClick(IAd ad) {
            mListener.onAdClicked((AmberInterstitialAd) ad);
        }

        @Override
        public void onAdClosed(IAd ad) {
            mListener.onAdClose((AmberInterstitialAd) ad);
        }

        @Override
        public void onUserEarnedReward(IAd ad) {
        }
    }
}
