/*
 * Plugs the Amazon ad platform into the SDK. init configures AdRegistration once per instance,
 * using the given key or one from AdConfigManager. createAdController builds an AmazonController
 * for each ad config. The mInit flag makes repeated init calls report success without configuring
 * again, while a missing app id leaves the instance free to retry.
 */
package com.dorroto.sdk.amberadsdk.amazon

import android.content.Context
import android.text.TextUtils
import com.amazon.device.ads.AdRegistration
import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator
import com.dorroto.sdk.amberadsdk.AmberAdSdk
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.config.AdConfigManager
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.listener.InitError
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener
import com.dorroto.sdk.amberadsdk.utils.Utils

class AmazonAdPlatformCreator : AbstractAdPlatformCreator() {

    override val adPlatformId: Int
        get() = 50030

    override val adPlatformName: String
        get() = "amazon"

    override val adVersionCode: Int
        get() = Utils.getIntMetaData("LIB_AD_AMAZON_VERSION_CODE")

    override fun init(context: Context, appKey: String?, initListener: OnPlatformInitListener?) {
        if (initListener != null) {
            initListener.onInitStart()
        }
        if (!mInit) {
            var appId = appKey
            // mInit is set before the id is checked and is cleared only when no id is found, so a
            // later call can try again.
            mInit = true
            // Only a null key falls back to the configured id. An empty string passed in is kept
            // and fails the check below.
            if (appId == null) {
                appId = AdConfigManager.getInstance().getAppId(adPlatformId)
            }
            // A missing id reports NO_APP_KEY and returns without calling onInitSuccess.
            if (TextUtils.isEmpty(appId)) {
                mInit = false
                if (initListener != null) {
                    initListener.onInitFailure(adPlatformId, InitError.NO_APP_KEY)
                }
                return
            }
            AdRegistration.enableLogging(AmberAdSdk.getInstance().isTestAd)
            AdRegistration.enableTesting(AmberAdSdk.getInstance().isTestAd)
            // In test mode a fixed sample key replaces the real id. An IllegalArgumentException
            // from setAppKey is ignored, and success is still reported below.
            try {
                AdRegistration.setAppKey(if (AmberAdSdk.getInstance().isTestAd) "sample-app-v1_pub-2" else appId)
            } catch (e: IllegalArgumentException) {
            }
        }
        if (initListener != null) {
            initListener.onInitSuccess(adPlatformId)
        }
    }

    override fun createAdController(context: Context, config: BaseAdConfig): IAdController? {
        // If the controller's constructor throws AdException, this returns null instead of passing
        // the error on.
        return try {
            AmazonController(context, config)
        } catch (e: AdException) {
            null
        }

    }
}
