/*
 * Relays a Facebook interstitial's callbacks to the AdMob interstitial listener. Load and error
 * map directly, with the error message logged and the code converted by Util, while display and
 * dismissal become opened and closed.
 */
package com.admob.mediation.facebook;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.mediation.MediationLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

class FacebookInterstitialListener implements InterstitialAdListener {
    private CustomEventInterstitialListener mListener;

    public FacebookInterstitialListener(@NonNull CustomEventInterstitialListener listener) {
        mListener = listener;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        String errorMsg = adError.getErrorMessage();
        if (!TextUtils.isEmpty(errorMsg)) {
            MediationLog.w(errorMsg);
        }

        if (mListener != null) {
            mListener.onAdFailedToLoad(Util.convertErrorCode(adError));
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // A click is reported as clicked, then left-application. Opening is reported separately,
        // from onInterstitialDisplayed.
        if (mListener != null) {
            mListener.onAdClicked();
            mListener.onAdLeftApplication();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // TODO currently listener not support
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // The mediation layer learns that the ad opened when Facebook displays it, not when show
        // is called.
        if (mListener != null) {
            mListener.onAdOpened();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }
}
