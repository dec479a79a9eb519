/*
 * Checks the app and placement ids, initializes the platform through its creator singleton when
 * needed, then dispatches on the ad type id to a banner, interstitial or native ad class. Init
 * runs with the application context and mSdkAppId, and the init state is checked again afterwards,
 * so a failed init ends the load instead of reaching an ad class. Every failure is reported
 * through mLoadListener.onAdLoadFailure and ends the call.
 */
package com.dorroto.sdk.amberadsdk.criteo

import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.criteo.interstitial.CriteoBannerAd
import com.dorroto.sdk.amberadsdk.criteo.interstitial.CriteoInterstitialAd
import com.dorroto.sdk.amberadsdk.criteo.native_.CriteoNativeAd
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

class CriteoController @Throws(AdException::class) constructor(val context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig) {

    override fun loadAd() {
        // The app id is checked first because the init call below needs it; a null or empty value
        // fails before the placement id is examined.
        if (TextUtils.isEmpty(mSdkAppId)) {
            AmberAdLog.w("${AdTypeNameGetter.getTypeName(mAdTypeId)} ${AdPlatformNameGetter.getPlatformName(mAdPlatformId)} appId is null.")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "AppId is null"))
            return
        }
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("${AdTypeNameGetter.getTypeName(mAdTypeId)} ${AdPlatformNameGetter.getPlatformName(mAdPlatformId)} placementId is null.")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"))
            return
        }

        if (!CriteoAdPlatformCreator.get().isInit()) {
            // The application context from BaseAdController is passed here rather than
            // mOriginContext, and the third argument is null.
            CriteoAdPlatformCreator.get().init(BaseAdController.getAppContext(), mSdkAppId, null)
        }
        // Checking isInit again turns an init call that did not succeed into a load failure rather
        // than a dispatch.
        if (!CriteoAdPlatformCreator.get().isInit()) {
            AmberAdLog.w("$adPlatformName Init failure")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "Init failure"))
            return
        }
        // Type 1 maps to the native class here; type 4 has no branch and falls into the failure
        // case.
        when (mAdConfig.adTypeId) {
            2 -> {
                CriteoBannerAd(mOriginContext, this).loadAd()
            }
            3 -> {
                CriteoInterstitialAd(mOriginContext, this).loadAd()
            }
            1 -> {
                CriteoNativeAd(mOriginContext, this).loadAd()
            }
            else -> {
                // Example: adTypeId 4 reports "Don't support AdTypeId:4.".
                mLoadListener.onAdLoadFailure(this, AdError.create(this, "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
            }
        }
    }
}
