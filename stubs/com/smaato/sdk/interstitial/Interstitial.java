package com.smaato.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Smaato SDK's interstitial loader (the SDK is not served; Smaato is an outside
 * ad network and is not rebuilt): as far as the ad SDK's Smaato interstitial uses it. A load asks
 * no server and ends in no fill, on the main thread as a network answer would.
 */
public class Interstitial {

    /** A loaded interstitial; the stand-in never loads one. */
    public interface InterstitialAd {
        boolean isAvailableForPresentation();

        void showAd(Activity activity);
    }

    public interface EventListener {
        void onAdLoaded(InterstitialAd interstitialAd);

        void onAdFailedToLoad(String error);

        void onAdImpression(InterstitialAd interstitialAd);

        void onAdClicked(InterstitialAd interstitialAd);

        void onAdClosed(InterstitialAd interstitialAd);
    }

    public static void loadAd(String adSpaceId, final EventListener eventListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                eventListener.onAdFailedToLoad("NO_AD_AVAILABLE");
            }
        });
    }
}
