/*
 * Loads a Facebook Audience Network interstitial in place of an AdMob one, with the server
 * parameter as the placement id. A request is checked by Util, then waits for FacebookInitializer
 * before the ad is created and loaded. FacebookInterstitialListener relays the outcome.
 * showInterstitial and onDestroy act on the ad kept from the last load.
 */
package com.admob.mediation.facebook;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.dorroto.sdk.amberadsdk.mediation.MediationLog;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

@Keep
final class FacebookCustomEventInterstitial implements CustomEventInterstitial {
    /**
     * This is created only in the initializer's success callback, so it stays null after a failed
     * check or a failed initialization.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public void requestInterstitialAd(final Context context,
                                      final CustomEventInterstitialListener listener,
                                      final String serverParameter,
                                      final MediationAdRequest mediationAdRequest,
                                      final Bundle mediationExtras) {
        // An invalid parameter reports error code 1 and returns before initialization, leaving the
        // field untouched.
        if (!Util.isValidRequestParameter(context, serverParameter)) {
            if (listener != null) {
                listener.onAdFailedToLoad(1);
            }
            return;
        }

        // Creation is deferred to the success callback. An initialization error is logged and
        // reported as error code 0.
        FacebookInitializer.getInstance().initialize(context, serverParameter,
                new FacebookInitializer.Listener() {
                    @Override
                    public void onInitializeSuccess() {
                        createAndLoadInterstitial(context, serverParameter, mediationAdRequest,
                                listener);
                    }

                    @Override
                    public void onInitializeError(String errorMessage) {
                        MediationLog.w("Failed to load ad from Facebook: " + errorMessage);
                        if (listener != null) {
                            listener.onAdFailedToLoad(0);
                        }
                    }
                });
    }

    @Override
    public void showInterstitial() {
        // show is called only after Facebook reports the ad as loaded.
        if (mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    private void createAndLoadInterstitial(Context context,
                                           String placementID,
                                           MediationAdRequest adRequest,
                                           CustomEventInterstitialListener listener) {
        // Each successful initialization builds a new ad, replacing the stored one.
        mInterstitialAd = new InterstitialAd(context, placementID);
        mInterstitialAd.setAdListener(new FacebookInterstitialListener(listener));

        Util.buildAdRequest(adRequest);

        mInterstitialAd.loadAd();
    }
}
