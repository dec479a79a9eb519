package com.renrafen.lib.basewidget.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.adapter.serial.SerialLoadStrategyImpl;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.renrafen.lib.basewidget.R;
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

    /** The small banner of the page's unit, top_small_banner_{from}. */
    public void showTopSmallBannerAd(Activity activity, int from, final LinearLayout container, final ImageView replaceView, final SimpleBannerAdListener listener) {
        showBannerAd(activity, "top_small_banner_" + from, container, replaceView, listener);
    }

    /**
     * Asks the registered platforms in order for a small banner of the ad unit; a loaded banner
     * goes into the container (hiding the placeholder image), else the listener hears onError and
     * the container stays empty.
     */
    public void showBannerAd(Activity activity, String unitId, final LinearLayout container, final ImageView replaceView, final SimpleBannerAdListener listener) {
        if (AmberBillingManager.getInstance(activity).isPro() || !AmberAdSdk.getInstance().isInit()) {
            container.setVisibility(View.GONE);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        AdLifecycleListenerContract.LoadListener loadListener = new AdLifecycleListenerContract.LoadListener() {
            @Override
            public void onAdRequest(IAd ad) {
            }

            @Override
            public void onAdLoadSuccess(final IAd ad) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AmberBannerAd bannerAd = (AmberBannerAd) ad;
                        container.removeAllViews();
                        container.addView(bannerAd.getAdView(container));
                        container.setVisibility(View.VISIBLE);
                        if (replaceView != null) {
                            replaceView.setVisibility(View.GONE);
                        }
                        if (listener != null) {
                            listener.onAdLoaded(bannerAd);
                        }
                    }
                });
            }

            @Override
            public void onAdLoadFailure(Object target, final AdError error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(error.getErrorMessage());
                        }
                    }
                });
            }
        };
        String appId = activity.getString(R.string.amber_ad_app_id);
        new SerialLoadStrategyImpl(AmberAdSdk.getInstance().createAdControllers(activity, 2, appId,
                unitId, 1001, null), loadListener).requestAd();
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
