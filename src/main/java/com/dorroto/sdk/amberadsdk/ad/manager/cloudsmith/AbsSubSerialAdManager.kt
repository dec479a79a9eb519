/*
 * Builds and runs a serial ad chain for one platform subset. A subclass chooses which AdData
 * entries to request and supplies a load listener. createRequestAdChain turns each chosen entry
 * into a controller in a shared list, and loadAd wires those controllers to a
 * SerialLoadStrategyImpl and starts the request. createRequestAdChain must run before loadAd,
 * because loadAd only works on controllers already in mControllers.
 */
package com.dorroto.sdk.amberadsdk.ad.manager.cloudsmith

import android.util.Log

import com.dorroto.sdk.amberadsdk.ad.adapter.serial.SerialLoadStrategyImpl
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd
import com.dorroto.sdk.amberadsdk.ad.controller.AbstractAdController
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger
import com.dorroto.sdk.amberadsdk.data.AdData
import com.dorroto.sdk.amberadsdk.data.ControllerData

internal abstract class AbsSubSerialAdManager(
    private val adManager: BaseAdManger,
    private val controllerData: ControllerData
) : ISubSerialAdManager {

    /**
     * This is the full unfiltered chain. It is set in the superclass constructor, so subclass
     * property initializers can already filter it.
     */
    protected var mOriginAdChains: List<AdData> = controllerData.adList
    private val mControllers = mutableListOf<IAdController>()

    override fun loadAd() {
        val adSerialLoadStrategy = SerialLoadStrategyImpl(mControllers, getLoadListener())
        mControllers.forEach {
            // The strategy holds the subclass listener, and each controller's load events reach
            // the strategy's observer through a hook listener.
            it.adLoadListener = BaseAdManger.createHookInListener(adSerialLoadStrategy.adLoadObserver)
            it.adInteractionListener = adManager.adListener as AdLifecycleListenerContract.InteractionListener
        }
        adSerialLoadStrategy.requestAd()
    }

    /**
     * Returns the position in the full chain, not the filtered one; the first match wins, and the
     * result is -1 if the controller's placement id is absent.
     */
    override fun getIndexInAdChains(ad: IAd): Int {
        val list = mOriginAdChains.map { it.placementId }
        return list.indexOf(AbstractAd.getOwnerController(ad).sdkPlacementId)
    }

    /**
     * Each call appends to mControllers, and every controller shares that same list; for uniqueId
     * "abc" and platform name "X" the id becomes "abc_X".
     */
    override fun createRequestAdChain(uniqueId: String) {
        val size = getRequestChains().size
        for (i in 0 until size) {
            val create = adManager.createAdController(adManager.context, i,
                adManager.amberAppId, controllerData, getRequestChains()[i])
            create as AbstractAdController
            mControllers.add(create)
            create.attachControllers(mControllers)
            create.uniqueId = "${uniqueId}_${create.adPlatformName}"
        }
    }

    abstract fun getRequestChains(): List<AdData>

    abstract fun getLoadListener(): AdLifecycleListenerContract.LoadListener<IAd>

    companion object {
        @JvmStatic
        fun log(log: String) {
            Log.i("CloudSmithBridge", "==>$log")
        }

        @JvmStatic
        fun ecpm(ad: IAd): Double {
            return (AbstractAd.getOwnerController(ad) as AbstractAdController).ecpm
        }
    }
}
