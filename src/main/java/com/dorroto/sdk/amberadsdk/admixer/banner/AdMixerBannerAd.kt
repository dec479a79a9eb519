/*
 * Wraps an AdMixer BannerAdView in the SDK's banner contract. The view is built from the base
 * class's activity, then configured once during construction with the placement, test-mode PSAs,
 * size, auto-refresh and a listener. loadAd reports the request and starts the AdMixer load. Only
 * the first load result reaches mLoadListener. On success the view is attached, and its price goes
 * to this ad and to the owning AdMixerController before the bidding listener fires.
 */
package com.dorroto.sdk.amberadsdk.admixer.banner

import android.content.Context

import com.dorroto.sdk.amberadsdk.AmberAdSdk
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.admixer.AdMixerController
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl

import net.admixer.sdk.AdListener
import net.admixer.sdk.AdView
import net.admixer.sdk.BannerAdView
import net.admixer.sdk.ResultCode

/**
 * AdMixer <br></br>
 */
class AdMixerBannerAd(context: Context, ownerController: IAdController) : AmberBannerAdImpl(context, ownerController) {

    /**
     * This property initializer runs before the init block below, so mBanner exists when initAd
     * configures it.
     */
    private val mBanner: BannerAdView = BannerAdView(activity)

    init {
        initAd()
    }

    override fun initAd() {
        mBanner.placementID = sdkPlacementId
        mBanner.setShouldServePSAs(AmberAdSdk.getInstance().isTestAd())
        // Size codes: 1001 gives 320x50 and 1003 gives 300x250. Any other value, for example 1002,
        // also falls back to 320x50.
        when (bannerSize) {
        // 320x50
            1001 -> mBanner.setAdSize(320, 50)

        // 300x250
            1003 -> mBanner.setAdSize(300, 250)

            else -> mBanner.setAdSize(320, 50) // Default size, 320x50
        }
        // An interval of 0 turns off automatic refresh, so a new ad comes only from an explicit
        // loadAd.
        mBanner.setAutoRefreshInterval(0)
        mBanner.setAdListener(object : AdListener {
            override fun onAdLoaded(adView: AdView?) {
                // hasCallback makes loaded and failed mutually exclusive: once either has fired,
                // later callbacks of both kinds are ignored.
                if (hasCallback) {
                    return
                }
                hasCallback = true
                // The view and the price are set before onAdLoadSuccess, so the listener sees a
                // ready ad.
                setAdView(adView)
                onBiddingSuccess()
                mLoadListener.onAdLoadSuccess(this@AdMixerBannerAd)
            }

            override fun onAdClicked(adView: AdView?) {
                mInteractionListener.onAdClick(this@AdMixerBannerAd)
            }

            override fun onAdRequestFailed(adView: AdView?, resultCode: ResultCode?) {
                if (hasCallback) {
                    return
                }
                hasCallback = true
                // A null result code gives an empty error message.
                val msg = resultCode?.name ?: ""
                mLoadListener.onAdLoadFailure(this@AdMixerBannerAd, AdError.create(this@AdMixerBannerAd, msg))
            }

            override fun onAdExpanded(adView: AdView?) {

            }

            override fun onAdCollapsed(adView: AdView?) {

            }

            override fun onAdClicked(adView: AdView?, s: String?) {

            }
        })
    }

    override fun loadAd() {
        mLoadListener.onAdRequest(this)
        mBanner.loadAd()
    }

    override fun destroyAd() {
        mBanner?.destroy()
        notifyAdDestroy()
    }

    /**
     * The cast throws if the owner is not an AdMixerController.
     */
    private fun onBiddingSuccess() {
        setEcpm(mBanner.price)
        val adMixerController = mOwnerController as AdMixerController
        adMixerController.setEcpm(mBanner.price)
        val onBiddingListener = adMixerController.getOnBiddingListener()
        onBiddingListener?.onSuccess(mOwnerController)
    }

}
