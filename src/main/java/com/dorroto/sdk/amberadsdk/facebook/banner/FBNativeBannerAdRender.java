package com.dorroto.sdk.amberadsdk.facebook.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract;
import com.facebook.ads.NativeBannerAdView;

/**
 * Shows a Facebook native banner in the network's own 50dp banner template.
 */
public class FBNativeBannerAdRender {

    private final AdLifecycleListenerContract.InteractionListener mInteractionListener;

    public FBNativeBannerAdRender(AdLifecycleListenerContract.InteractionListener interactionListener) {
        mInteractionListener = interactionListener;
    }

    /** The banner's frame; renderAdView puts the ad in it. */
    public View createAdView(Context context, ViewGroup parent) {
        return new FrameLayout(context);
    }

    /** Renders the loaded ad into the frame (or the wrapper around it); the ad shows there. */
    public void renderAdView(View adView, FBNativeBannerAd ad) {
        ViewGroup frame = (ViewGroup) adView;
        if (frame.getChildCount() == 1 && frame.getChildAt(0) instanceof FrameLayout) {
            frame = (ViewGroup) frame.getChildAt(0);
        }
        frame.removeAllViews();
        frame.addView(NativeBannerAdView.render(adView.getContext(), ad.getNativeBannerAd(), NativeBannerAdView.Type.HEIGHT_50));
        mInteractionListener.onAdShow(ad);
    }
}
