/*
 * Wraps an Ogury interstitial in the AmberInterstitialAdImpl contract. The Ogury ad is built from
 * the app context and mSdkPlacementId, and init attaches a listener that turns Ogury callbacks
 * into mAdListener events. loadAd reports the request before starting the Ogury load. isAdLoad and
 * showAd go straight to the Ogury ad.
 */
package com.dorroto.sdk.amberadsdk.ogury.interstitial

import android.content.Context

import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl
import com.ogury.core.OguryError
import com.ogury.ed.OguryInterstitialAdListener

class OguryInterstitialAd constructor(context: Context, adConfig: InterstitialAdConfig) :
    AmberInterstitialAdImpl(context, adConfig) {
    /**
     * Declared above the init block, so it exists by the time initAd attaches its listener.
     */
    private val mInterstitialAd: com.ogury.ed.OguryInterstitialAd =
        com.ogury.ed.OguryInterstitialAd(getAppContext(), mSdkPlacementId)


    init {
        initAd()
    }

    override fun initAd() {
        mInterstitialAd.setListener(object : OguryInterstitialAdListener {
            override fun onAdLoaded() {
                // Load success and failure share hasCallback, so once either has fired, later load
                // results are dropped.
                if (hasCallback) return
                hasCallback = true
                mAdListener.onAdLoadSuccess(this@OguryInterstitialAd)
            }

            override fun onAdError(error: OguryError) {
                if (hasCallback) return
                hasCallback = true
                mAdListener.onAdLoadFailure(AdError.create(this@OguryInterstitialAd,
                    error.errorCode, error.message))
                mAnalyticsAdapter.sendAdError(error.message)
            }

            // Show, click and close events skip the hasCallback check and are forwarded every time
            // they fire.
            override fun onAdDisplayed() {
                mAdListener.onAdShow(this@OguryInterstitialAd)
            }

            override fun onAdClicked() {
                mAdListener.onAdClick(this@OguryInterstitialAd)
            }

            override fun onAdClosed() {
                mAdListener.onAdClosed(this@OguryInterstitialAd)
            }
        })

    }

    override fun loadAd() {
        mAdListener.onAdRequest(this)
        mInterstitialAd.load()
    }

    override fun isAdLoad(): Boolean {
        return mInterstitialAd.isLoaded
    }

    override fun showAd() {
        mInterstitialAd.show()
    }

    override fun destroyAd() {
        notifyAdDestroy()
    }
}
