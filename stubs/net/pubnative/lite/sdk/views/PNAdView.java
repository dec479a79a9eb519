package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the PubNative (HyBid) SDK's banner views (the SDK is not served; PubNative is an
 * outside ad network and is not rebuilt): as far as the ad SDK's PubNative banner uses them. A
 * load asks no server and ends in no fill, on the main thread as a network answer would.
 */
public abstract class PNAdView extends FrameLayout {

    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed(Throwable error);

        void onAdImpression();

        void onAdClick();
    }

    public PNAdView(Context context) {
        super(context);
    }

    public void load(String zoneId, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(new Exception("no fill"));
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
