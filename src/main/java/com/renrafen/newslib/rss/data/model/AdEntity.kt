/*
 * Keeps a native ad object with its optional view and a mutable loaded flag.
 */
package com.renrafen.newslib.rss.data.model

import android.view.View

import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd

data class AdEntity(
        var isLoaded: Boolean = false,
        var adView: View?,
        var nativeAd: AmberMultiNativeAd
)
