/*
 * Adapts a NativeAdView to NativeAdViewCompat: each asset setter assigns the matching NativeAdView
 * property directly, and setNativeAd hands over the underlying ad.
 */
package com.dorroto.sdk.amberadsdk.admob.native_

import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class UnifiedNativeAdViewCompat(private val nativeAdView: NativeAdView) : NativeAdViewCompat() {

    override fun getNativeAdView(): ViewGroup {
        return nativeAdView
    }

    override fun setNativeAd(source: NativeAdSourceCompat) {
        // Requires source.getSource() to return a NativeAd; for any other object the cast throws.
        nativeAdView.setNativeAd(source.getSource() as NativeAd)
    }

    override fun setHeadlineView(view: View?) {
        nativeAdView.headlineView = view
    }

    override fun setBodyView(view: View?) {
        nativeAdView.bodyView = view
    }

    override fun setMediaView(mediaView: MediaView?) {
        nativeAdView.mediaView = mediaView
    }

    override fun setIconView(view: View?) {
        nativeAdView.iconView = view
    }

    override fun setCallToActionView(view: View?) {
        nativeAdView.callToActionView = view
    }
}
