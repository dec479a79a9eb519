/*
 * Wraps an AdMixer InterstitialAdView in the SDK's interstitial contract. The view is built from
 * the base class's activity and configured during construction with the placement, test-mode PSAs
 * and a listener. loadAd reports the request and starts loading. The first load result alone is
 * passed on, and a success also sets the price on this ad and on the owning AdMixerController,
 * then notifies the bidding listener. Showing relies on the base class checking isAdLoad. Collapse
 * of the view is reported as the ad closing.
 */
package com.dorroto.sdk.amberadsdk.admixer.interstitial

import android.app.Activity
import android.content.Context

import com.dorroto.sdk.amberadsdk.AmberAdSdk
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.admixer.AdMixerController
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl

import net.admixer.sdk.AdListener
import net.admixer.sdk.AdView
import net.admixer.sdk.InterstitialAdView
import net.admixer.sdk.ResultCode

/**
 * AdMixer <br></br>
 */
class AdMixerInterstitialAd(context: Context, ownerController: IAdController) : AmberInterstitialAdImpl(context, ownerController) {

    /**
     * This property initializer runs before the init block, so initAd finds the view already
     * built.
     */
    private val mInterstitial: InterstitialAdView = InterstitialAdView(activity)


    init {
        initAd()
    }

    override fun initAd() {
        mInterstitial.placementID = sdkPlacementId
        // Public service ads are allowed only when the SDK is in test-ad mode.
        mInterstitial.setShouldServePSAs(AmberAdSdk.getInstance().isTestAd())
        mInterstitial.setAdListener(object : AdListener {
            override fun onAdLoaded(adView: AdView?) {
                // hasCallback lets only the first load outcome through, so success and failure
                // never both reach mLoadListener.
                if (hasCallback) {
                    return
                }
                hasCallback = true
                // Bidding success is reported before the load success, so the price is already set
                // when listeners react.
                onBiddingSuccess()
                mLoadListener.onAdLoadSuccess(this@AdMixerInterstitialAd)
            }

            override fun onAdRequestFailed(adView: AdView?, resultCode: ResultCode?) {
                if (hasCallback) {
                    return
                }
                hasCallback = true
                // A null result code gives an empty error message.
                val msg = resultCode?.name ?: ""
                mLoadListener.onAdLoadFailure(this@AdMixerInterstitialAd, AdError.create(this@AdMixerInterstitialAd, msg))
            }

            override fun onAdClicked(adView: AdView?) {
                mInteractionListener.onAdClick(this@AdMixerInterstitialAd)
            }

            override fun onAdClicked(adView: AdView?, s: String?) {}
            override fun onAdExpanded(adView: AdView?) {}
            // For this ad, the view collapsing is the only signal that is passed on as the ad
            // being closed.
            override fun onAdCollapsed(adView: AdView?) {
                mInteractionListener.onAdClosed(this@AdMixerInterstitialAd)
            }
        })
    }

    override fun loadAd() {
        mLoadListener.onAdRequest(this)
        mInterstitial.loadAd()
    }

    /**
     * Readiness comes straight from the AdMixer view rather than from hasCallback. A failed or
     * unfinished load therefore reports false.
     */
    override fun isAdLoad(): Boolean {
        return mInterstitial.isReady
    }

    /**
     * The activity argument is not used. onAdShow is reported as soon as show() returns, not from
     * an AdMixer callback.
     */
    override fun realShowAd(activity: Activity) {
        mInterstitial.show()
        mInteractionListener.onAdShow(this)
    }

    override fun destroyAd() {
        mInterstitial.destroy()
        notifyAdDestroy()
    }

    /**
     * The cast throws if the owner is not an AdMixerController. The same price is stored on this
     * ad and on the controller.
     */
    private fun onBiddingSuccess() {
        setEcpm(mInterstitial.price)
        val adMixerController = mOwnerController as AdMixerController
        adMixerController.setEcpm(mInterstitial.price)
        val onBiddingListener = adMixerController.getOnBiddingListener()
        onBiddingListener?.onSuccess(mOwnerController)
    }

}
