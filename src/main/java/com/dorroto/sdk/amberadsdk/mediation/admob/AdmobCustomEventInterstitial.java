/*
 * Adapts an AdMob interstitial to the custom-event interface. requestInterstitialAd creates the
 * InterstitialAd for the ad unit passed as the server parameter. It routes that ad's callbacks to
 * the mediation listener through AdmobInterstitialListener. showInterstitial acts only once the ad
 * reports it is loaded, and the lifecycle callbacks do nothing.
 */
package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.PinkiePie;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

@Keep
public final class AdmobCustomEventInterstitial extends AdRequestCreator implements
        CustomEventInterstitial {

    private InterstitialAd mInterstitialAd;

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestInterstitialAd(
            Context context,
            CustomEventInterstitialListener listener,
            String serverParameter,
            MediationAdRequest mediationAdRequest,
            Bundle customEventExtras) {

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(serverParameter);
        mInterstitialAd.setAdListener(new AdmobInterstitialListener(listener));
        createAdRequest(context, mediationAdRequest, getClass(), customEventExtras);
        PinkiePie.DianePie();
    }

    @Override
    public void showInterstitial() {
        // requestInterstitialAd must run first, since mInterstitialAd is assigned only there. If
        // the ad has not loaded yet, this call does nothing.
        if (mInterstitialAd.isLoaded()) {
            PinkiePie.DianePie();
        }
    }
}
