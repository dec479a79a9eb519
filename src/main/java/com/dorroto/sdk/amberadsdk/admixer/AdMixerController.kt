/*
 * Chooses and starts the AdMixer ad class for the configured ad type: 1 is native, 2 is banner and
 * 3 is interstitial. Before that, loadAd checks the context and placement id, and reports any
 * failure to the shared load listener. Through IBiddingExt it keeps the bidding listener. The
 * banner and interstitial classes read that listener back after a successful load, push their
 * price into this controller and report the bidding success.
 */
package com.dorroto.sdk.amberadsdk.admixer

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.admixer.banner.AdMixerBannerAd
import com.dorroto.sdk.amberadsdk.admixer.interstitial.AdMixerInterstitialAd
import com.dorroto.sdk.amberadsdk.admixer.native_.AdMixerNativeAd
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.protocol.IBiddingExt
import com.dorroto.sdk.amberadsdk.protocol.OnBiddingListener
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

class AdMixerController @Throws(AdException::class) constructor(val context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig), IBiddingExt {

    private var mOnBiddingListener: OnBiddingListener? = null

    /**
     * The checks run in order and each one returns after its failure callback. No ad object is
     * created until both checks pass.
     */
    override fun loadAd() {
        // Banner (2) and interstitial (3) ads need an Activity context
        if ((mAdConfig.adTypeId == 2 || mAdConfig.adTypeId == 3)
                && context !is Activity) {
            val errorMsg = "Activity context is null"
            AmberAdLog.w("$adPlatformId $errorMsg")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, errorMsg))
            return
        }

        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("${AdTypeNameGetter.getTypeName(mAdTypeId)} ${AdPlatformNameGetter.getPlatformName(mAdPlatformId)} placementId is null.")
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "placementId is null"))
            return
        }

        // Each ad object is built with this controller as owner, and it reports its result through
        // this controller's listeners. Any other type id gets a failure callback here.
        when (mAdConfig.adTypeId) {
            1 -> {
                val admixerNativeAd = AdMixerNativeAd(mOriginContext, this)
                admixerNativeAd.loadAd()
            }

            2 -> {
                val admixerBannerAd = AdMixerBannerAd(mOriginContext, this)
                admixerBannerAd.loadAd()
            }

            3 -> {
                val admixerInterstitialAd = AdMixerInterstitialAd(mOriginContext, this)
                admixerInterstitialAd.loadAd()
            }

            else -> mLoadListener.onAdLoadFailure(this, AdError.create(this, "Don't support AdTypeId:${mAdConfig.adTypeId}."))
        }
    }

    /**
     * The ad classes read this listener back through getOnBiddingListener when their load
     * succeeds. It may be null, and then no bidding callback is made.
     */
    override fun setOnBiddingListener(listener: OnBiddingListener?) {
        mOnBiddingListener = listener
    }

    fun getOnBiddingListener(): OnBiddingListener? {
        return mOnBiddingListener
    }

    /**
     * The value is fixed at -1.0. The real price is set on this controller through setEcpm by the
     * banner and interstitial classes once their ad loads.
     */
    override fun getVirtualEcpm(): Double {
        return -1.0
    }

    /**
     * Win and loss notifications have no effect for this platform.
     */
    override fun notifyWinner() {}

    override fun notifyLose() {}

    override fun notifyWinLossPlacement(winPlacementId: String?, winPrice: Double, lossPlacementId: String?, lossPrice: Double) {}

}
