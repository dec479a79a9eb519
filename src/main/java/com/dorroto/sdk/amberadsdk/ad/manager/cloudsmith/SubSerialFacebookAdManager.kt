/*
 * Requests the Facebook entries of the chain in their full order, with no level logic. It logs
 * each step, forwards request events to the manager's listener, and passes load results to the
 * CloudSmithAdRequester together with this manager.
 */
package com.dorroto.sdk.amberadsdk.ad.manager.cloudsmith

import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger
import com.dorroto.sdk.amberadsdk.data.AdData
import com.dorroto.sdk.amberadsdk.data.ControllerData

internal class SubSerialFacebookAdManager(
    private val adManager: BaseAdManger,
    private val controllerData: ControllerData,
    private val adRequester: CloudSmithAdRequester
) : AbsSubSerialAdManager(adManager, controllerData) {

    // Facebook entries (platform 50001)
    private val mRequestChains = mOriginAdChains.filter { it.platform == 50001 }
    /**
     * Unlike the AdMob manager, a success stores nothing here, so every fill is passed on
     * unchanged.
     */
    private val mListener = object : AdLifecycleListenerContract.LoadListener<IAd> {

        override fun onAdRequest(ad: IAd) {
            // The index is taken from the full chain, so it can differ from the position within
            // this Facebook-only subset.
            val indexInAdChains = getIndexInAdChains(ad)
            AbsSubSerialAdManager.log("onAdRequest platform:${ad.adPlatformName},indexInAdChains:${indexInAdChains}")
            adManager.adListener.onAdRequest(ad)
        }

        override fun onAdLoadSuccess(ad: IAd) {
            AbsSubSerialAdManager.log("onAdLoadSuccess platform:${ad.adPlatformName},step:${ad.adStep},ecpm:${AbsSubSerialAdManager.ecpm(ad)}")
            adRequester.onAdLoadSuccess(this@SubSerialFacebookAdManager, ad)
        }

        override fun onAdLoadFailure(ad: IAd, adError: AdError<IAd>) {
            // The target may be null, in which case the log shows null.
            AbsSubSerialAdManager.log("onAdLoadFailure ${adError.target?.adPlatformName}")
            adRequester.onAdLoadFailure(this@SubSerialFacebookAdManager, ad, adError)
        }
    }

    override fun getRequestChains(): List<AdData> {
        return mRequestChains
    }

    override fun getLoadListener(): AdLifecycleListenerContract.LoadListener<IAd> {
        return mListener
    }
}
