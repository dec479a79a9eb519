package com.dorroto.sdk.amberadsdk.multinative.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded ad of a multi-native unit: a native ad or a banner.
 */
public abstract class AmberMultiNativeAd {

    public abstract View getAdView(ViewGroup parent);

    public abstract boolean isNative();

    public abstract boolean isBanner();
}
