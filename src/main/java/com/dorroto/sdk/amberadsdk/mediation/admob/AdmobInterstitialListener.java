package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * Forwards an interstitial's AdListener callbacks to the mediation interstitial listener.
 * Impressions are dropped.
 */
class AdmobInterstitialListener extends AdListener {

    private CustomEventInterstitialListener mListener;

    /**
     * Expected non-null. The per-callback null checks make a missing listener a no-op rather than
     * a crash.
     */
    public AdmobInterstitialListener(@NonNull final CustomEventInterstitialListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Called when an ad is clicked.
     */
    @Override
    public void onAdClicked() {
        if (mListener != null) {
            mListener.onAdClicked();
        }
    }

    /**
     * Called when the user is about to return to the application after clicking on an ad.
     */
    @Override
    public void onAdClosed() {
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }

    /**
     * Called when an ad request fails.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (mListener != null) {
            mListener.onAdFailedToLoad(errorCode);
        }
    }

    /**
     * Called when an impression is recorded for an ad.
     */
    @Override
    public void onAdImpression() {

    }

    /**
     * Called when an ad leaves the application (e.g., to go to the browser).
     */
    @Override
    public void onAdLeftApplication() {
        if (mListener != null) {
            mListener.onAdLeftApplication();
        }
    }

    /**
     * Called when an ad is received.
     */
    @Override
    public void onAdLoaded() {
        if (mListener != null) {
            // Unlike the banner, no view is passed on load. The ad is shown later through
            // showInterstitial.
            mListener.onAdLoaded();
        }
    }

    /**
     * Called when an ad opened an overlay that covers the screen.
     */
    @Override
    public void onAdOpened() {
        if (mListener != null) {
            mListener.onAdOpened();
        }
    }

}
