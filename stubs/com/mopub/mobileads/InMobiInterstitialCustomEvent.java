package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.InMobiInterstitial;
import com.mopub.common.LifecycleListener;

/**
 * Stand-in for MoPub's InMobi adapter interstitial (the adapter and the InMobi SDK are not served;
 * InMobi is an outside ad network and is not rebuilt): a load asks no server and ends in no fill,
 * on the main thread as a network answer would, so its interstitial stays empty.
 */
public class InMobiInterstitialCustomEvent extends BaseAd {

    private InMobiInterstitial iMInterstitial;

    @Override
    protected void load(Context context, AdData adData) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    @Override
    protected boolean checkAndInitializeSdk(Activity activity, AdData adData) {
        return false;
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected String getAdNetworkId() {
        return "";
    }

    @Override
    protected void onInvalidate() {
        iMInterstitial = null;
    }
}
