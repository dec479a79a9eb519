/*
 * Validates a PubMatic ad request and starts a banner or interstitial load. The app id and
 * placement id must both be non-empty, and the placement id must split into exactly two
 * comma-separated parts whose first part parses as an Int. Each failed check logs a warning,
 * reports one failure through mLoadListener and returns. The parsed Int and the second string part
 * go to the chosen loader, along with mOriginContext and this controller. No network or Activity
 * check is made here.
 */
package com.dorroto.sdk.amberadsdk.pubmatic

import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.pubmatic.banner.PubMaticBannerAd
import com.dorroto.sdk.amberadsdk.pubmatic.interstitial.PubMaticInterstitialAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

class PubMaticController @Throws(AdException::class) constructor(
        val context: Context,
        adConfig: BaseAdConfig) : BaseAdController(context, adConfig) {

    override fun loadAd() {
        if (TextUtils.isEmpty(mSdkAppId)) {
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " +
                    AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " appId is null.")
            mLoadListener.onAdLoadFailure(
                    this, AdError.create(this, "appId is null"))
            return
        }
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " +
                    AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " placementId is null.")
            mLoadListener.onAdLoadFailure(
                    this, AdError.create(this, "placementId is null"))
            return
        }
        // Placement id is expected as "<int>,<string>"
        val sdkPlacementId = mSdkPlacementId
        // For example, "123,home" gives ["123","home"], and "123,home,x" gives three parts and is
        // rejected; "123," gives ["123",""] and passes with an empty second part.
        val s = sdkPlacementId.split(",").toTypedArray()
        // runCatching turns a first part that is non-numeric or outside the Int range, such as
        // "abc" or "99999999999", into a rejection instead of a thrown NumberFormatException.
        if (s.size != 2 || runCatching { s[0].toInt() }.isFailure) {
            AmberAdLog
                    .w(String
                            .format(
                                    "%s sdkPlacementId is invalid (%s)",
                                    adPlatformName, mSdkPlacementId))
            mLoadListener.onAdLoadFailure(
                    this, AdError.create(this, String
                    .format("SdkPlacementId is invalid (%s)", mSdkPlacementId)))
            return
        }
        // Only types 2 and 3 are handled here, and parsing s[0] again below cannot fail because it
        // already passed the check above.
        when (mAdConfig.adTypeId) {
            2 ->
                PubMaticBannerAd(
                        mOriginContext, this, (s[0]).toInt(), s[1])
                        .loadAd()
            3 ->
                PubMaticInterstitialAd(
                        mOriginContext, this, (s[0]).toInt(), s[1])
                        .loadAd()
            else ->
                mLoadListener.onAdLoadFailure(
                        this,
                        AdError
                                .create(
                                        this,
                                        "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
        }
    }
}
