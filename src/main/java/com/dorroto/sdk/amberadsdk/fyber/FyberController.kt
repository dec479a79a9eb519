/*
 * Loads a Fyber ad after checking that the config has an app id and a placement id. The Fyber
 * platform is initialized on the first load that needs it, and then an ad object for the
 * configured type is created and loaded. Each failed check or unsupported type reports to
 * mLoadListener and returns without creating an ad.
 */
package com.dorroto.sdk.amberadsdk.fyber

import android.content.Context
import android.text.TextUtils
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.fyber.banner.FyberBannerAd
import com.dorroto.sdk.amberadsdk.fyber.interstitial.FyberInterstitialAd
import com.dorroto.sdk.amberadsdk.fyber.reward.FyberRewardedVideoAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

/**
 * FyberController
 */
class FyberController @Throws(AdException::class) constructor(val context: Context, adConfig: BaseAdConfig) :
    BaseAdController(context, adConfig) {

  override fun loadAd() {
    // The app id is checked first, so if both ids are empty only the "AppId is null" failure is
    // reported.
    if (TextUtils.isEmpty(mSdkAppId)) {
      AmberAdLog.w("${AdTypeNameGetter.getTypeName(mAdTypeId)} ${AdPlatformNameGetter.getPlatformName(mAdPlatformId)} appId is null.")
      mLoadListener.onAdLoadFailure(this, AdError.create(this, "AppId is null"))
      return
    }

    if (TextUtils.isEmpty(mSdkPlacementId)) {
      AmberAdLog.w("${AdTypeNameGetter.getTypeName(mAdTypeId)} ${AdPlatformNameGetter.getPlatformName(
          mAdPlatformId)} placementId is null.")
      mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"))
      return
    }

    // Initialization runs only while isInit is false, so later loads reuse the setup; mSdkAppId is
    // known to be non-empty at this point.
    if (!FyberAdPlatformCreator.get().isInit) {
      FyberAdPlatformCreator.get().init(getAppContext(), mSdkAppId, null)
    }

    // 2 = banner, 3 = interstitial, 4 = rewarded video
    when (mAdConfig.adTypeId) {
      // A new ad object is built on every call, with this controller as its owner; for example,
      // adTypeId 3 creates and loads a FyberInterstitialAd.
      2 -> FyberBannerAd(mOriginContext, this).loadAd()
      3 -> FyberInterstitialAd(mOriginContext, this).loadAd()
      4 -> FyberRewardedVideoAd(mOriginContext, this).loadAd()
      else -> mLoadListener.onAdLoadFailure(this,
          AdError.create(this, "Don't support AdTypeId:${mAdConfig.adTypeId}."))
    }
  }
}
