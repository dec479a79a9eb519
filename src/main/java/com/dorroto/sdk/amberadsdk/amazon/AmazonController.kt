/*
 * Loads an Amazon ad for one config, choosing the ad class from the ad type id. Type 2 loads a
 * banner, type 3 an interstitial, and any other type is reported to the load listener as
 * unsupported. The constructor may throw AdException, which AmazonAdPlatformCreator turns into a
 * null controller.
 */
package com.dorroto.sdk.amberadsdk.amazon

import android.app.Activity
import android.content.Context
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.amazon.banner.AmazonBannerAd
import com.dorroto.sdk.amberadsdk.amazon.interstitial.AmazonInterstitialAd
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

class AmazonController @Throws(AdException::class)
constructor(val context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig) {


    override fun loadAd() {
        // Ad type 2 (banner) needs an Activity context
        if (mAdConfig.adTypeId == 2 && context !is Activity) {
            AmberAdLog.w(adPlatformId.toString() + " Activity context is null")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "Activity context is null"))
            // Returning here keeps the banner from being built after the failure has been
            // reported.
            return
        }
        when (mAdConfig.adTypeId) {
            // The Activity check uses the constructor's context, while both ad classes are built
            // with mOriginContext and this controller.
            2 -> AmazonBannerAd(mOriginContext, this).loadAd()
            3 -> AmazonInterstitialAd(mOriginContext, this).loadAd()
            else -> mLoadListener.onAdLoadFailure(this, AdError.create(this, "Don't support AdTypeId:${mAdConfig.adTypeId}."))
        }
    }

}
