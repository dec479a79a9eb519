/*
 * Routes a load request to the Facebook ad class that matches the configured ad type, once a
 * placement id is present. Each supported branch builds a new ad object with this controller as
 * its owner and calls its loadAd. That ad object then reports the outcome. Missing placement ids,
 * unsupported type ids and unsupported banner sizes are reported to mLoadListener as failures
 * without making any Facebook request.
 */
package com.dorroto.sdk.amberadsdk.facebook

import android.content.Context
import android.text.TextUtils
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.facebook.banner.FBNativeBannerAd
import com.dorroto.sdk.amberadsdk.facebook.interstitial.FacebookInterstitialAd
import com.dorroto.sdk.amberadsdk.facebook.native_.FacebookNativeAd
import com.dorroto.sdk.amberadsdk.facebook.reward_video.FBRewardVideoAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

class FBController @Throws(AdException::class) constructor(context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig) {

    override fun loadAd() {
        // A null or empty placement id stops the load here, before any Facebook object is created,
        // and reports a failure.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            val errorLog = String.format("%s %s placementId is null.", AdTypeNameGetter.getTypeName(mAdTypeId), AdPlatformNameGetter.getPlatformName(mAdPlatformId))
            AmberAdLog.w(errorLog)
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"))
            return
        }
        // Type ids 1 to 4 each map to one Facebook ad class, and any other id falls through to the
        // failure branch.
        when (mAdConfig.adTypeId) {
            // native
            1 -> {
                FacebookNativeAd(mOriginContext, this@FBController).loadAd()
            }
            // banner
            2 -> {
                // A type id of 2 requires mAdConfig to be a BannerAdConfig; any other config class
                // makes this cast throw.
                val sizeType = (mAdConfig as BannerAdConfig).bannerSize
                // only the Facebook native banner size is supported
                if (sizeType == 1001) {
                    FBNativeBannerAd(mOriginContext, this@FBController).loadAd()
                } else {
                    // Any banner size other than 1001 fails without a request, and the message
                    // carries the type id, 2, rather than the size.
                    mLoadListener.onAdLoadFailure(this, AdError.create(this, "Don't support AdTypeId:${mAdConfig.adTypeId}."))
                }
            }
            // interstitial
            3 -> {
                FacebookInterstitialAd(mOriginContext, this@FBController).loadAd()
            }
            // reward video
            4 -> {
                FBRewardVideoAd(mOriginContext, this@FBController).loadAd()
            }
            else -> {
                // For example, a type id of 5 reports "Don't support AdTypeId:5." and loads
                // nothing.
                mLoadListener.onAdLoadFailure(this, AdError.create(this, "Don't support AdTypeId:${mAdConfig.adTypeId}."))
            }
        }
    }


}
