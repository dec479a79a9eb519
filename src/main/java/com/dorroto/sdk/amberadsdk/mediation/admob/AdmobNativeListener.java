package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.support.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.mediation.MediationLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

/**
 * Forwards native ad callbacks to the mediation native listener. On load, it wraps the ad in an
 * AdmobUnifiedNativeAdMapper.
 */
class AdmobNativeListener extends AdListener {

    // Set once onAdLeftApplication has been forwarded, so later calls are ignored.
    private boolean mIsLeftApplicationReported;
    private CustomEventNativeListener mListener;
    private NativeMediationAdRequest mNativeMediationAdRequest;
    private MediaView mMediaView;
    private UnifiedNativeAd mUnifiedNativeAd;

    public AdmobNativeListener(@NonNull final NativeMediationAdRequest mNativeMediationAdRequest,
                               @NonNull final MediaView mMediaView,
                               @NonNull final CustomEventNativeListener mListener) {
        this.mNativeMediationAdRequest = mNativeMediationAdRequest;
        this.mMediaView = mMediaView;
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
        // Every impression callback is forwarded. Unlike onAdLeftApplication, this is not limited
        // to one.
        if (mListener != null) {
            mListener.onAdImpression();
        }
    }

    /**
     * Called when an ad leaves the application (e.g., to go to the browser).
     */
    @Override
    public void onAdLeftApplication() {
        // The first call is forwarded to the listener. Every later call only logs.
        if (mIsLeftApplicationReported) {
            // Left-application was already forwarded from here, so ignore the repeated callback.
            MediationLog.d("Received onAdLeftApplication callback for a native whose " +
                    "left-application is already reported. Ignoring the duplicate callback.");
        } else {
            if (mListener != null) {
                mListener.onAdLeftApplication();
            }
            mIsLeftApplicationReported = true;
        }
    }

    /**
     * Called when an ad is received.
     */
    @Override
    public void onAdLoaded() {
        // setUnifiedNativeAd must have run first. The mapper reads every field from the ad, so a
        // null ad throws in its constructor. The mapper is built only when a listener exists.
        if (mListener != null) {
            AdmobUnifiedNativeAdMapper unifiedNativeAdMapper = new AdmobUnifiedNativeAdMapper(
                    mUnifiedNativeAd, mNativeMediationAdRequest, mMediaView);
            mListener.onAdLoaded(unifiedNativeAdMapper);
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

    /**
     * Must be called before onAdLoaded, which wraps this ad.
     */
    protected void setUnifiedNativeAd(@NonNull final UnifiedNativeAd mUnifiedNativeAd) {
        this.mUnifiedNativeAd = mUnifiedNativeAd;
    }

}
