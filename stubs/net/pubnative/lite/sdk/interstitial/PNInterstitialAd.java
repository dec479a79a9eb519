package net.pubnative.lite.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the PubNative (HyBid) SDK's interstitial (the SDK is not served; PubNative is an
 * outside ad network and is not rebuilt): as far as the ad SDK's PubNative interstitial uses it.
 * A load asks no server and ends in no fill, on the main thread as a network answer would; only a
 * test's own call to setFillForTests makes loads fill, and a shown ad is closed at once.
 */
public class PNInterstitialAd {

    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadFailed(Throwable error);

        void onInterstitialImpression();

        void onInterstitialDismissed();

        void onInterstitialClick();
    }

    private static boolean sFillForTests;

    private final Listener mListener;
    private boolean mReady;

    public PNInterstitialAd(Activity activity, String zoneId, Listener listener) {
        mListener = listener;
    }

    public static void setFillForTests(boolean fill) {
        sFillForTests = fill;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sFillForTests) {
                    mReady = true;
                    mListener.onInterstitialLoaded();
                } else {
                    mListener.onInterstitialLoadFailed(new Exception("no fill"));
                }
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        if (mReady) {
            mReady = false;
            mListener.onInterstitialImpression();
            mListener.onInterstitialDismissed();
        }
    }

    public void destroy() {
        mReady = false;
    }
}
