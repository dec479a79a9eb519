/*
 * Loads an ad for one configured placement by dispatching on the ad type id to the native, banner
 * or interstitial loader. Each loader is built with the original context and this controller.
 */
package com.dorroto.sdk.amberadsdk.yandex

import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.dorroto.sdk.amberadsdk.yandex.banner.YandexBannerAd
import com.dorroto.sdk.amberadsdk.yandex.interstitial.YandexInterstitialAd
import com.dorroto.sdk.amberadsdk.yandex.native_.YandexNativeAd

/**
 * Declared to throw AdException, which YandexAdPlatformCreator catches and turns into a null
 * controller.
 */
class YandexController @Throws(AdException::class) constructor(val context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig) {
  override fun loadAd() {
    // TextUtils.isEmpty is true for both null and empty, so a missing placement logs a warning,
    // reports failure to the load listener and stops before any ad object is built.
    if (TextUtils.isEmpty(mSdkPlacementId)) {
      AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " +
          AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " placementId is null.")
      mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"))
      return
    }
    // Only types 1, 2 and 3 load; every other type fails with an unsupported-type error.
    when (mAdConfig.adTypeId) {
      1 -> {
        YandexNativeAd(mOriginContext, this).loadAd()
      }
      2 -> {
        YandexBannerAd(mOriginContext, this).loadAd()
      }
      3 -> {
        YandexInterstitialAd(mOriginContext, this).loadAd()
      }
      else -> {
        mLoadListener.onAdLoadFailure(this, AdError.create(this, "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
      }
    }
  }

}
