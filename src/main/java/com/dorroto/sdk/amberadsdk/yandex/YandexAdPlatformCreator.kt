/*
 * Registers the platform with id 50031 and builds its ad controllers. init only sets the inherited
 * mInit flag and reports start, then success. When the SDK runs in test-ad mode,
 * createAdController swaps in fixed test placement ids before it constructs a YandexController.
 */
package com.dorroto.sdk.amberadsdk.yandex

import android.content.Context

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator
import com.dorroto.sdk.amberadsdk.AmberAdSdk
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener
import com.dorroto.sdk.amberadsdk.utils.Utils

/**
 * yandex platform init
 */
class YandexAdPlatformCreator : AbstractAdPlatformCreator() {

  override fun getAdPlatformId() = 50031

  override fun getAdPlatformName() = "yandex"

  override fun getAdVersionCode(): Int {
    return Utils.getIntMetaData("LIB_AD_YANDEX_VERSION_CODE")
  }

  override fun init(context: Context, appKey: String?, initListener: OnPlatformInitListener?) {
    // Repeat calls return before touching the listener, so the callbacks fire once.
    if (mInit) {
      return
    }
    mInit = true

    initListener?.onInitStart()

    initListener?.onInitSuccess(getAdPlatformId())
  }

  override fun createAdController(context: Context, config: BaseAdConfig): IAdController? {
    val adConfig = if (AmberAdSdk.getInstance().isTestAd) {
      when (config.adTypeId) {
        1 -> NativeAdConfig.newBuilder(config).sdkPlacementId("R-M-DEMO-native-i").build()
        // Type id 2 configs must be BannerAdConfig for this cast; banner size 1003 picks the
        // larger test placement, any other size the smaller.
        2 -> BannerAdConfig.newBuilder(config).sdkPlacementId(if ((config as BannerAdConfig).bannerSize == 1003) {
          "R-M-DEMO-300x250"
        } else {
          "R-M-DEMO-320x50"
        }).build()
        3 -> InterstitialAdConfig.newBuilder(config).sdkPlacementId("R-M-DEMO-320x480").build()
        4 -> RewardAdConfig.newBuilder(config).sdkPlacementId("R-M-DEMO-rewarded-client-side-rtb").build()
        else -> config
      }
    } else {
      config
    }

    // A constructor that throws AdException yields null instead of propagating.
    return try {
      YandexController(context, adConfig)
    } catch (e: AdException) {
      null
    }
  }
}
