/*
 * Checks the ad configuration and starts an ad load through one of two families of ad classes,
 * chosen by the useMax flag on the platform creator singleton. loadAd first requires a placement
 * id, then on the useMax path requires the original context to be an Activity, and finally
 * dispatches on the configured ad type id to a banner, interstitial or reward video class that
 * receives this controller. Each failed check and each unknown type is reported through
 * mLoadListener.onAdLoadFailure, and the call returns without creating an ad.
 */
package com.dorroto.sdk.amberadsdk.applovin

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.applovin.max.banner.AppLovinBannerAd
import com.dorroto.sdk.amberadsdk.applovin.max.interstitial.AppLovinInterstitialAd
import com.dorroto.sdk.amberadsdk.applovin.max.reward.AppLovinRewardVideoAd
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

class AppLovinController @Throws(AdException::class) constructor(val context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig) {

    override fun loadAd() {
        // TextUtils.isEmpty counts both null and an empty string as missing.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("${AdTypeNameGetter.getTypeName(mAdTypeId)} ${AdPlatformNameGetter.getPlatformName(mAdPlatformId)} placementId is null.")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"))
            return
        }
        // The flag is read once, so the Activity check and the class choice below agree within a
        // single call.
        val useMax = AppLovinAdPlatformCreator.get().useMax
        // MAX ads need an Activity context
        if (useMax) {
            if (mOriginContext !is Activity) {
                AmberAdLog.w("$adPlatformId Activity context is null")
                mLoadListener.onAdLoadFailure(this, AdError.create(this, "Activity context is null"))
                return
            }
        }
        when (mAdConfig.adTypeId) {
            2 -> {
                if (useMax) {
                    // The cast depends on the earlier return for any non-Activity context when
                    // useMax is true.
                    AppLovinBannerAd(mOriginContext as Activity, this)
                            .loadAd()
                } else {
                    // Without useMax, the fully qualified class from the other package takes the
                    // context unchanged, so any Context type is accepted.
                    com.dorroto.sdk.amberadsdk.applovin.banner.AppLovinBannerAd(mOriginContext, this)
                            .loadAd()
                }
            }
            3 -> {
                if (useMax) {
                    AppLovinInterstitialAd(mOriginContext as Activity, this)
                            .loadAd()
                } else {
                    com.dorroto.sdk.amberadsdk.applovin.interstitial.AppLovinInterstitialAd(mOriginContext, this)
                            .loadAd()
                }
            }
            4 -> {
                if (useMax) {
                    AppLovinRewardVideoAd(mOriginContext as Activity, this)
                            .loadAd()
                } else {
                    com.dorroto.sdk.amberadsdk.applovin.reward.AppLovinRewardVideoAd(mOriginContext, this)
                            .loadAd()
                }
            }
            else -> {
                // Example: adTypeId 1 has no branch here and reports "Don't support AdTypeId:1.".
                mLoadListener.onAdLoadFailure(this, AdError.create(this, "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
            }
        }
    }
}
