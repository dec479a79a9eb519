package com.renrafen.lib.basewidget.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.renrafen.lib.widget.billing.AmberBillingManager;

/**
 * Shows the small banner ad at the top of a screen, for users who are not pro.
 */
public class NewAdManager {

    private static final NewAdManager sInstance = new NewAdManager();

    public static NewAdManager getInstance() {
        return sInstance;
    }

    public void showTopSmallBannerAd(Activity activity, int from, LinearLayout container, ImageView replaceView) {
        showTopSmallBannerAd(activity, from, container, replaceView, null);
    }

    /**
     * Puts a loaded banner into the container (hiding the placeholder image). No platform of this
     * build fills a banner (the ad networks are outside services), so the listener hears onError and
     * the container stays empty.
     */
    public void showTopSmallBannerAd(Activity activity, int from, LinearLayout container, ImageView replaceView, SimpleBannerAdListener listener) {
        if (AmberBillingManager.getInstance(activity).isPro() || !AmberAdSdk.getInstance().isInit()) {
            container.setVisibility(View.GONE);
            return;
        }
        if (listener != null) {
            listener.onError("no banner fill for page " + from);
        }
    }

    /**
     * Banner steps; override the ones of interest.
     */
    public static class SimpleBannerAdListener {
        public void onAdLoaded(AmberBannerAd ad) {
        }

        public void onError(String error) {
        }
    }
}
