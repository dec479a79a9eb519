/*
 * Relays a Facebook banner's callbacks to the AdMob banner listener, handing over the view given
 * at construction. Errors are logged when they carry a message and converted to an AdMob error
 * code by Util.
 */
package com.admob.mediation.facebook;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.dorroto.sdk.amberadsdk.mediation.MediationLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

class FacebookBannerListener implements AdListener {
    /**
     * This is the view reported on load. The banner adapter passes its RelativeLayout wrapper
     * here, not the Facebook AdView.
     */
    private View mAdView;
    private CustomEventBannerListener mListener;

    public FacebookBannerListener(@NonNull View adView, @NonNull CustomEventBannerListener listener) {
        mAdView = adView;
        mListener = listener;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (mListener != null) {
            mListener.onAdLoaded(mAdView);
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
        // A click is forwarded as clicked, opened and left-application, in that order. The
        // Facebook banner listener has no separate open or leave callbacks.
        if (mListener != null) {
            mListener.onAdClicked();
            mListener.onAdOpened();
            mListener.onAdLeftApplication();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // TODO current listener not support
    }
}
