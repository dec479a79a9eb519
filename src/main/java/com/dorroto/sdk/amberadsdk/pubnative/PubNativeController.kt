/*
 * Validates a PubNative ad request and starts a banner or interstitial load. The checks run in
 * order: an Activity context when the type is interstitial, then a non-empty app id, then a
 * non-empty placement id. The first check that fails reports one failure through mLoadListener and
 * returns. Types other than 2 and 3 are reported as unsupported, and each successful call builds a
 * new loader with mOriginContext and this controller.
 */
package com.dorroto.sdk.amberadsdk.pubnative

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.pubnative.banner.PubNativeBannerAd
import com.dorroto.sdk.amberadsdk.pubnative.interstitial.PubNativeInterstitialAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

class PubNativeController @Throws(AdException::class) constructor(
        val context: Context,
        adConfig: BaseAdConfig) : BaseAdController(context, adConfig) {

    override fun loadAd() {
        // Interstitial (type 3) needs an Activity context
        if (mAdConfig.adTypeId == 3 && context !is Activity) {
            // Unlike the id checks below, this failure is reported without a warning log.
            mLoadListener.onAdLoadFailure(
                    this, AdError.create(this, "activity is null"))
            return
        }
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
        // Unlike the MoPub controller, no network check comes before dispatch; the Activity check
        // above tested the constructor's context, while the loaders receive mOriginContext.
        when (mAdConfig.adTypeId) {
            2 ->
                PubNativeBannerAd(
                        mOriginContext, this).loadAd()
            3 ->
                PubNativeInterstitialAd(
                        mOriginContext, this).loadAd()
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
