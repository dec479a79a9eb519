/*
 * Loads an InMobi banner or interstitial after checking that the config has a placement id. No app
 * id check or platform initialization happens in this controller.
 */
package com.dorroto.sdk.amberadsdk.inmobi

import android.content.Context
import android.text.TextUtils
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.inmobi.Interstitial.InMobiInterstitialAd
import com.dorroto.sdk.amberadsdk.inmobi.banner.InMobiBannerAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

/**
 * InMobiController
 */
class InMobiController @Throws(AdException::class) constructor(val context: Context, adConfig: BaseAdConfig) :
    BaseAdController(context, adConfig) {

  override fun loadAd() {
    // A null or empty placement id reports a failure and returns before any ad object is created.
    if (TextUtils.isEmpty(mSdkPlacementId)) {
      AmberAdLog.w("${AdTypeNameGetter.getTypeName(mAdTypeId)} ${AdPlatformNameGetter.getPlatformName(
          mAdPlatformId)} placementId is null.")
      mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"))
      return
    }

    // 2 = banner, 3 = interstitial
    when (mAdConfig.adTypeId) {
      // Type 2 gives a banner and 3 an interstitial; any other value, such as 4, falls to the else
      // branch and fails with the type id in the message.
      2 -> InMobiBannerAd(mOriginContext, this).loadAd()
      3 -> InMobiInterstitialAd(mOriginContext, this).loadAd()
      else -> mLoadListener.onAdLoadFailure(this,
          AdError.create(this, "Don't support AdTypeId:${mAdConfig.adTypeId}."))
    }
  }
}
