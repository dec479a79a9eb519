package com.dorroto.sdk.amberadsdk.banner.base;

import android.view.View;

/**
 * A loaded banner ad.
 */
public abstract class AmberBannerAd {

    public abstract View getAdView();
}
