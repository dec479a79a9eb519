/*
 * Validates a load request for this platform and hands it to a banner or interstitial ad object.
 * The checks run in order: an interstitial needs the controller context to be an Activity, then
 * the placement id must be non-empty, then the type must be supported and, for banners, the size
 * must match. The first failing check reports through the inherited load listener and stops the
 * load.
 */
package com.dorroto.sdk.amberadsdk.tt_international

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.tt_international.banner.TTInternationalBannerAd
import com.dorroto.sdk.amberadsdk.tt_international.intertitial.TTInternationalInterstitialAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

class TTInternationalController @Throws(AdException::class) constructor(
    val context: Context,
    adConfig: BaseAdConfig
) : BaseAdController(context, adConfig) {

    /**
     * The Activity check uses the constructor context, while the ad objects themselves receive
     * mOriginContext.
     */
    override fun loadAd() {
        // interstitial (type 3) needs an Activity
        if (mAdConfig.adTypeId == 3 && context !is Activity) {
            mLoadListener.onAdLoadFailure(this, AdError.create(this,
                "activity is null"))
            return
        }
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " +
                    AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " placementId is null.")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"))
            return
        }
        // 2 = banner, 3 = interstitial
        when (mAdConfig.adTypeId) {
            2 -> {
                // Only a bannerSize of 1003 loads. Any other size fails with the same "Don't
                // support AdTypeId" message used for unknown types, and that message shows the
                // type rather than the size.
                if ((mAdConfig as BannerAdConfig).bannerSize
                    == 1003) {
                    TTInternationalBannerAd(
                        mOriginContext,
                        this
                    ).loadAd()
                } else {
                    mLoadListener.onAdLoadFailure(
                        this, AdError.create(
                            this,
                            "Don't support AdTypeId:" +
                                    mAdConfig.adTypeId + "."
                        )
                    )
                }
            }
            // This branch is reached only when the context is an Activity, because the opening
            // check rejects type 3 otherwise.
            3 -> TTInternationalInterstitialAd(
                mOriginContext,
                this
            ).loadAd()
            else -> mLoadListener.onAdLoadFailure(this, AdError.create(this,
                "Don't support AdTypeId:" +mAdConfig.adTypeId + "."))
        }
    }

}
