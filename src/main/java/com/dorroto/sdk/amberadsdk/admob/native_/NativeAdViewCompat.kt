/*
 * Puts the native ad view behind one interface, so callers can assign the headline, body, icon,
 * call-to-action and media views without touching the SDK class. createBySource wraps a view only
 * when the source's underlying object is a NativeAd; a null source or any other object yields
 * null.
 */
package com.dorroto.sdk.amberadsdk.admob.native_

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

abstract class NativeAdViewCompat {

    abstract fun getNativeAdView(): ViewGroup

    abstract fun setNativeAd(source: NativeAdSourceCompat)

    abstract fun setHeadlineView(view: View?)

    abstract fun setBodyView(view: View?)

    abstract fun setIconView(view: View?)

    abstract fun setCallToActionView(view: View?)

    abstract fun setMediaView(mediaView: MediaView?)

    companion object {
        @JvmStatic
        fun createBySource(sourceCompat: NativeAdSourceCompat?, context: Context): NativeAdViewCompat? {
            sourceCompat?.let {
                val source = it.getSource()
                val view = sourceCompat.createNativeAdView(context)
                if (source is NativeAd) {
                    // Here the view from createNativeAdView must be a NativeAdView, or the cast
                    // throws.
                    return UnifiedNativeAdViewCompat(view as NativeAdView)
                }
            }

            return null
        }
    }
}
