package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Smaato SDK's banner view (the SDK is not served; Smaato is an outside ad
 * network and is not rebuilt): as far as the ad SDK's Smaato banner uses it. A load asks no server
 * and ends in no fill, on the main thread as a network answer would.
 */
public class BannerView extends FrameLayout {

    public enum BannerAdSize { XX_LARGE_320x50, MEDIUM_RECTANGLE_300x250 }

    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, String error);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);
    }

    private EventListener mEventListener;

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public void loadAd(String adSpaceId, BannerAdSize adSize) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mEventListener != null) {
                    mEventListener.onAdFailedToLoad(BannerView.this, "NO_AD_AVAILABLE");
                }
            }
        });
    }

    public void destroy() {
        mEventListener = null;
    }
}
