/*
 * Checks that a MoPub ad request can be served, then hands it to the loader class for the
 * configured ad type. The checks run in a fixed order: an Activity context for rewarded video,
 * then a non-empty placement id, then network availability. The first check that fails reports one
 * error through mLoadListener.onAdLoadFailure and returns, so no loader is built. On success, each
 * call creates a new loader with mOriginContext and this controller, and the rewarded path first
 * initializes MoPubUtils with the placement id.
 */
package com.dorroto.sdk.amberadsdk.mopub

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.mopub.banner.MoPubBannerAd
import com.dorroto.sdk.amberadsdk.mopub.interstitial.MoPubInterstitialAd
import com.dorroto.sdk.amberadsdk.mopub.native_.MoPubNativeAd
import com.dorroto.sdk.amberadsdk.mopub.reward.MoPubRewardVideoAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.dorroto.sdk.amberadsdk.utils.MoPubUtils
import com.dorroto.sdk.amberadsdk.utils.NetUtil

class MoPubController @Throws(AdException::class) constructor(
        val context: Context,
        adConfig: BaseAdConfig) : BaseAdController(context, adConfig) {

    override fun loadAd() {
        // Rewarded video (type 4) needs an Activity context
        if (mAdConfig.adTypeId == 4 && context !is Activity) {
            AmberAdLog.w(adPlatformId.toString() + " Activity context is null")
            mLoadListener.onAdLoadFailure(
                    this, AdError.create(this, "Activity context is null"))
            return
        }
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " +
                    AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " placementId is null.")
            mLoadListener.onAdLoadFailure(
                    this, AdError.create(this, "placementId is null"))
            return
        }
        // Network state is read from the shared application context of BaseAdController, not from
        // the context passed to this controller.
        if (!NetUtil.hasNetWork(BaseAdController.getAppContext())) {
            AmberAdLog.w("the network is unavailable")
            mLoadListener.onAdLoadFailure(
                    this, AdError.create(this, "the network is unavailable"))
            return
        }
        // Ids 1 to 4 map to the native, banner, interstitial and rewarded loaders; any other id,
        // for example 5, ends in an unsupported-type failure.
        when (mAdConfig.adTypeId) {
            1 ->
                MoPubNativeAd(mOriginContext, this).loadAd()
            2 ->
                MoPubBannerAd(mOriginContext, this).loadAd()
            3 ->
                MoPubInterstitialAd(
                        mOriginContext, this).loadAd()

            4 -> {
                // Runs before the rewarded loader is created, at a point where the placement id is
                // already known to be non-empty.
                MoPubUtils.getInstance().init(mOriginContext, mSdkPlacementId)
                MoPubRewardVideoAd(mOriginContext, this).loadAd()
            }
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
