package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;

/**
 * Loads the full-screen ad of one ad unit from the platforms the SDK was started with; the
 * listener hears the outcome on the main thread.
 */
public class AmberInterstitialManager {

    private final String mUnitId;
    private final AmberInterstitialAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDone;

    public AmberInterstitialManager(Context context, String appId, String unitId, AmberInterstitialAdListener listener) {
        mUnitId = unitId;
        mListener = listener;
    }

    /**
     * No platform of this build fills an interstitial (the ad networks are outside services and
     * are not rebuilt), so the request ends in onError.
     */
    public void requestAd() {
        final String error = AmberAdSdk.getInstance().isInit()
                ? "no fill for " + mUnitId + " from " + AmberAdSdk.getInstance().getAdPlatformCreators().size() + " platforms"
                : "ad sdk not started";
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDone && mListener != null) {
                    mDone = true;
                    mListener.onError(error);
                }
            }
        });
    }

    /** Ends the wait: whatever has not loaded yet is given up. */
    public void returnAdImmediately() {
        mDone = true;
    }
}
