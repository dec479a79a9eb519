package net.pubnative.lite.sdk.views;

import android.content.Context;

/**
 * Stand-in for the PubNative SDK's 320x50 banner view (see PNAdView).
 */
public class PNBannerAdView extends PNAdView {

    public PNBannerAdView(Context context) {
        super(context);
    }
}
