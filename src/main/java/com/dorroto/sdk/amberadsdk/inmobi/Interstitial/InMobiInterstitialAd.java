/*
 * Wraps an InMobi interstitial as an AmberInterstitialAdImpl. The constructor builds the
 * InMobiInterstitial at once, loadAd starts a request, and the InMobi callbacks become calls on
 * the inherited mLoadListener and mInteractionListener. The placement id string must parse as a
 * long. If it does not, or InMobi reports it is not initialised, the failure is reported at once
 * and mInterstitialAd stays null. That makes loadAd a no-op and isAdLoad false.
 */
package com.dorroto.sdk.amberadsdk.inmobi.Interstitial;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.exceptions.SdkNotInitializedException;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMobiInterstitialAd extends AmberInterstitialAdImpl {

    private InMobiInterstitial mInterstitialAd;

    public InMobiInterstitialAd(Context appContext, IAdController adController) {
        super(appContext, adController);
        // initAd runs inside the constructor, so the superclass constructor must already have set
        // mSdkPlacementId and the listeners that initAd uses.
        initAd();
    }

    @Override
    protected void initAd() {
        try {
            // Long.parseLong throws NumberFormatException for a null, empty or non-numeric id such
            // as "12ab"; the second catch below handles that case.
            mInterstitialAd = new InMobiInterstitial(getAppContext(), Long.parseLong(mSdkPlacementId), new InterstitialAdEventListener() {
                @Override
                public void onAdLoadSucceeded(final InMobiInterstitial ad) {
                    super.onAdLoadSucceeded(ad);
                    // hasCallback lets only the first load outcome reach mLoadListener; nothing in
                    // this class sets it back to false.
                    if (!hasCallback) {
                        hasCallback = true;
                        mLoadListener.onAdLoadSuccess(InMobiInterstitialAd.this);
                    }
                }

                @Override
                public void onAdLoadFailed(
                        final InMobiInterstitial inMobiInterstitial,
                        final InMobiAdRequestStatus adRequestStatus) {
                    super.onAdLoadFailed(inMobiInterstitial, adRequestStatus);
                    if (!hasCallback) {
                        hasCallback = true;
                        mLoadListener.onAdLoadFailure(InMobiInterstitialAd.this, AdError.create(InMobiInterstitialAd.this, adRequestStatus.getStatusCode().toString()));
                    }
                }

                @Override
                public void onAdDisplayed(final InMobiInterstitial ad) {
                    super.onAdDisplayed(ad);
                    mInteractionListener.onAdShow(InMobiInterstitialAd.this);
                }

                @Override
                public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    super.onAdClicked(inMobiInterstitial, map);
                    mInteractionListener.onAdClick(InMobiInterstitialAd.this);
                }

                @Override
                public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                    super.onAdDismissed(inMobiInterstitial);
                    mInteractionListener.onAdClosed(InMobiInterstitialAd.this);
                }
            });
        } catch (SdkNotInitializedException sdkNotInitializedException) {
            // These failure reports neither check nor set hasCallback, unlike the InMobi load
            // callbacks.
            mLoadListener.onAdLoadFailure(InMobiInterstitialAd.this, AdError.create(InMobiInterstitialAd.this, "InMobi SdkNotInitialized"));
        } catch (NumberFormatException numberFormatException) {
            mLoadListener.onAdLoadFailure(InMobiInterstitialAd.this, AdError.create(InMobiInterstitialAd.this, "InMobi invalid sdkPlacementId " + mSdkPlacementId));
        }
    }

    @Override
    public void loadAd() {
        // The null check covers a failed initAd; onAdRequest is reported only when a request is
        // actually sent.
        if (mInterstitialAd != null) {
            mLoadListener.onAdRequest(InMobiInterstitialAd.this);
            mInterstitialAd.load();
        }
    }

    @Override
    public boolean isAdLoad() {
        // Readiness comes from InMobi's isReady, not from whether a load callback has fired.
        return mInterstitialAd != null ? mInterstitialAd.isReady() : false;
    }

    @Override
    public void realShowAd(Activity activity) {
        mInterstitialAd.show();
    }

    @Override
    protected void destroyAd() {
        // Only the reference is dropped, and the InMobi object itself is not called;
        // notifyAdDestroy runs whether or not an ad existed.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        notifyAdDestroy();
    }
}
