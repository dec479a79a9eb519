/*
 * Puts a native ad source behind one interface. createBySource wraps a Google Mobile Ads NativeAd
 * in UnifiedNativeAdSourceCompat and returns null for any other object, so callers must handle
 * null.
 */
package com.dorroto.sdk.amberadsdk.admob.native_

import android.content.Context
import android.view.View

import com.google.android.gms.ads.nativead.NativeAd

abstract class NativeAdSourceCompat {

    abstract fun createNativeAdView(context: Context): View?

    abstract fun getSource(): Any?

    abstract fun getIcon(): NativeAd.Image

    abstract fun getHeadline(): String

    abstract fun getBody(): String

    abstract fun getCallToAction(): String

    abstract fun destroy()

    companion object {
        @JvmStatic
        fun createBySource(source: Any): NativeAdSourceCompat? {
            if (source is NativeAd) {
                return UnifiedNativeAdSourceCompat(source)
            }
            return null
        }
    }
}
