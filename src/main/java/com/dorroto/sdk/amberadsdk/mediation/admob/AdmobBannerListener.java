package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Forwards a banner's AdListener callbacks to the mediation banner listener. Impressions are not
 * forwarded.
 */
class AdmobBannerListener extends AdListener {

    private CustomEventBannerListener mListener;
    private View mAdView;

    /**
     * Both arguments are expected to be non-null. The null checks in each callback turn a missing
     * listener into a silent no-op.
     */
    public AdmobBannerListener(@NonNull final View mAdView,
                               @NonNull final CustomEventBannerListener mListener) {
        this.mAdView = mAdView;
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
            // The mediation listener receives the ad view given at construction.
            mListener.onAdLoaded(mAdView);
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
