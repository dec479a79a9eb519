package com.dorroto.sdk.amberadsdk.banner.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded banner ad.
 */
public interface AmberBannerAd {

    /** The banner's view, made for the given parent. */
    View getAdView(ViewGroup parent);
}
