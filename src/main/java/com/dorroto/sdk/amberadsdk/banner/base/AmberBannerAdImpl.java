package com.dorroto.sdk.amberadsdk.banner.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IBannerAd;

/**
 * A platform's banner: its view is set once it has loaded.
 */
public abstract class AmberBannerAdImpl extends AbstractAd implements AmberBannerAd, IBannerAd {

    protected View adView;
    private final int bannerSize;

    public AmberBannerAdImpl(Context context, IAdController ownerController) {
        super(context, ownerController);
        bannerSize = ((BannerAdConfig) ownerController.getAdConfig()).bannerSize;
    }

    public static Context getAppContext() {
        return AbstractAd.getAppContext();
    }

    @Override
    public View getAdView(ViewGroup parent) {
        return adView;
    }

    protected void setAdView(View view) {
        adView = view;
    }

    @Override
    public int getBannerSize() {
        return bannerSize;
    }
}
