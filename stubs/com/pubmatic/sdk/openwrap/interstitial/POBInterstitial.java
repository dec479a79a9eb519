package com.pubmatic.sdk.openwrap.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pubmatic.sdk.common.POBError;

/**
 * Stand-in for the PubMatic OpenWrap SDK's interstitial (the SDK is not served; PubMatic is an
 * outside ad network and is not rebuilt): as far as the MoPub custom event uses it. A load asks no
 * server and ends in no fill, on the main thread as a network answer would; it is never ready.
 */
public class POBInterstitial {

    public interface POBInterstitialListener {
        void onAdReceived(POBInterstitial interstitial);

        void onAdFailed(POBInterstitial interstitial, POBError error);

        void onAdOpened(POBInterstitial interstitial);

        void onAdClicked(POBInterstitial interstitial);

        void onAdClosed(POBInterstitial interstitial);
    }

    private final String mAdUnit;
    private POBInterstitialListener mListener;

    public POBInterstitial(Activity activity, String publisherId, int profileId, String adUnit,
                           POBDefaultInterstitialEventHandler eventHandler) {
        mAdUnit = adUnit;
    }

    public void setListener(POBInterstitialListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdFailed(POBInterstitial.this, new POBError("no fill for " + mAdUnit));
                }
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
        mListener = null;
    }
}
