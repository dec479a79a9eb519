package net.pubnative.lite.sdk.views;

import android.content.Context;

/**
 * Stand-in for the PubNative SDK's 300x250 banner view (see PNAdView).
 */
public class PNMRectAdView extends PNAdView {

    public PNMRectAdView(Context context) {
        super(context);
    }
}
