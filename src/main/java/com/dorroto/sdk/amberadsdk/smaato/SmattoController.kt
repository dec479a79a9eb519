/*
 * Checks that a placement id is present, then starts a banner or interstitial load for this
 * platform depending on the configured ad type id. A missing id or an unsupported type is reported
 * through the inherited load listener instead of starting a load.
 */
package com.dorroto.sdk.amberadsdk.smaato

import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.smaato.banner.SmattoBannerAd
import com.dorroto.sdk.amberadsdk.smaato.interstitial.SmaatoInterstitialAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

class SmattoController @Throws(AdException::class) constructor(val context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig) {


    /**
     * Each call either reports exactly one failure to the listener or starts one ad load.
     * TextUtils.isEmpty treats both null and "" as missing, and this check runs before the type is
     * examined.
     */
    override fun loadAd() {
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " +
                    AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " placementId is null.")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"))
            return
        }
        // 2 = banner, 3 = interstitial
        when (mAdConfig.adTypeId) {
            // A new ad object bound to this controller is built on every call, so calling loadAd
            // twice starts two separate loads.
            2 -> SmattoBannerAd(mOriginContext, this).loadAd()
            3 -> SmaatoInterstitialAd(mOriginContext, this).loadAd()
            else -> mLoadListener.onAdLoadFailure(this, AdError.create(this,
                "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
        }
    }
}
