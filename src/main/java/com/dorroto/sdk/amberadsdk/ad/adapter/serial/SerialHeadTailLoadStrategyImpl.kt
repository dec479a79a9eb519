/*
 * Runs ad controllers one after another, starting from both ends of the list, while a
 * ParallelAdapterProxy built at construction handles the load results. requestAd starts
 * controllers from the head, then one or more from the tail, then the first special-bidding
 * controller not yet started. Load callbacks reach AdLoadObserver, which forwards each one to the
 * proxy; on a failure it starts the next unstarted step after the failed one. mLoadingSteps is the
 * shared record that every path checks and fills, so a step is not started twice.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.serial

import android.content.Context
import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.ParallelAdapterProxy
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract.InteractionListener
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract.LoadListener
import com.dorroto.sdk.amberadsdk.ad.strategy.AbsAdLoadStrategy
import com.dorroto.sdk.amberadsdk.bidding.BiddingHelper
import com.dorroto.sdk.amberadsdk.data.ControllerData

/**
 * 头部、 尾部竞价 加载广告策略
 */
class SerialHeadTailLoadStrategyImpl(
    private val context: Context,
    private val adTypeId: Int,
    private val amberAppId: String,
    private val amberPlacementId: String,
    private val bannerSize: Int,
    private val loadListener: LoadListener<IAd>,
    private val interactionListener: InteractionListener<IAd>,
    private val controllerData: ControllerData,
    private val controllers: List<IAdController>
) :
    AbsAdLoadStrategy<IAd>() {

    /**
     * Upper bound for findNextStep; loadNext indexes controllers by step, so steps are treated as
     * positions in this list.
     */
    private val mAdCount = controllers.size
    private val mLoadingSteps: MutableSet<Int> = mutableSetOf()
    /**
     * Built during construction, so controllerData gets its load method before any request runs.
     */
    private var mAdLoadStrategy: ParallelAdapterProxy = createAdLoadStrategy()
    private val mAdLoadObserver = AdLoadObserver()
    /**
     * Set only when requestAd starts a special-bidding controller; failures from special-bidding
     * platforms then stop chaining.
     */
    private var mSingleBiddingRequest: Boolean = false

    override fun requestAd() {
        // 从头部开始加载，直到加载了一个平台不是 50003 的广告位
        for (head in controllers) {
            if (mLoadingSteps.contains(head.adStep)) {
                continue
            }
            mLoadingSteps.add(head.adStep)
            head.loadAd()
            // The head keeps advancing while the platform is 50003; for platforms [50003, 50003,
            // X, ...], steps 0, 1 and 2 are started.
            if (head.adPlatformId != 50003) {
                break
            }
        }
        // 从尾部开始加载，平台为 50010 时继续向前查找
        for (tail in controllers.reversed()) {
            val adStep = tail.adStep
            if (mLoadingSteps.contains(adStep)) {
                continue
            }
            // Type 3 starts a 50010 tail and keeps searching toward the front, types 1, 2 and 5
            // skip a 50010 tail without starting it, and any other type starts the tail and stops;
            // for type 1 with a last controller of 50010, the second-to-last is started.
            if (tail.adTypeId == 3) {
                mLoadingSteps.add(adStep)
                tail.loadAd()
                if (tail.adPlatformId == 50010) {
                    continue
                }
            } else if (listOf(1, 2, 5).contains(tail.adTypeId)) {
                if (tail.adPlatformId == 50010) {
                    continue
                }
                mLoadingSteps.add(adStep)
                tail.loadAd()
            } else {
                mLoadingSteps.add(adStep)
                tail.loadAd()
            }
            break
        }
        //判断是否有移动位置的广告，如果有，立即加载
        val head = controllers.firstOrNull {
            !mLoadingSteps.contains(it.adStep) && BiddingHelper.isSpecialBiddingPlatformId(it.adPlatformId)
        }
        if (head != null) {
            mLoadingSteps.add(head.adStep)
            head.loadAd()
            mSingleBiddingRequest = true
        }
    }

    override fun getAdLoadObserver(): LoadListener<IAd> {
        return mAdLoadObserver
    }

    private fun tryLoadNextAd(controller: IAdController) {
        // A 50003 failure does not advance the chain, because loadNext already moves past 50003
        // controllers as soon as it starts them.
        if (controller.adPlatformId == 50003) {
            return
        }
        tryLoadNextAd(controller.adStep)
    }

    private fun tryLoadNextAd(backAdStep: Int) {
        // Once the proxy reports the desired ad, no further steps are started.
        if (isDesiredAdReturn()) {
            return
        }
        val nextAdStep = findNextStep(backAdStep)
        if (nextAdStep != -1) {
            loadNext(nextAdStep)
        }
    }

    private fun findNextStep(backAdStep: Int): Int {
        // 向后查找下一个未加载的广告位，找不到返回 -1
        var offset = 1
        while (true) {
            val next = backAdStep + offset
            // Walks forward past started steps; with backAdStep 1, 5 controllers and steps
            // {0,1,2,4} started it returns 3, and with all five started it returns -1 when next
            // reaches 5.
            if (next in 0 until mAdCount && !mLoadingSteps.contains(next)) {
                return next
            }
            if (next !in 0 until mAdCount) {
                break
            }
            offset++
        }
        return -1
    }

    private fun loadNext(nextLoadAdStep: Int) {
        // Marked before loadAd, so any later search skips this step.
        mLoadingSteps.add(nextLoadAdStep)
        val currentController = controllers[nextLoadAdStep]
        currentController?.let { it ->
            it.loadAd()
            // A 50003 controller does not wait for its result: the following step is chained at
            // once, and this repeats until a different platform appears, the desired ad is
            // reported or no step is left.
            if (it.adPlatformId == 50003) {
                tryLoadNextAd(nextLoadAdStep)
            }
        }
    }

    override fun returnAdImmediately() {
        mAdLoadStrategy.returnAdImmediately()
    }

    private fun isDesiredAdReturn(): Boolean {
        return mAdLoadStrategy.isDesiredAdReturn()
    }

    private fun createAdLoadStrategy(): ParallelAdapterProxy {
        // Load method is 4 for type 3, 3 for types 1, 2 and 5, and 2 otherwise; it is stored as a
        // string in controllerData.
        var loadMethod = 2
        if (3 == adTypeId) {
            loadMethod = 4
        } else if (listOf(1, 2, 5).contains(adTypeId)) {
            loadMethod = 3
        }

        controllerData.setLoadMethod(loadMethod.toString())
        val adStrategy = ParallelAdapterProxy(
            context,
            adTypeId,
            amberAppId,
            amberPlacementId,
            bannerSize,
            loadListener,
            interactionListener,
            controllerData,
            controllers
        )
        adStrategy.setSpecialBiddingAdMatcher()
        return adStrategy
    }

    private inner class AdLoadObserver : LoadListener<IAd> {
        /**
         * Every callback goes to the proxy's observer; only the failure path adds chaining.
         */
        override fun onAdRequest(ad: IAd) {
            mAdLoadStrategy.adLoadObserver.onAdRequest(ad)
        }

        override fun onAdLoadSuccess(ad: IAd) {
            mAdLoadStrategy.adLoadObserver.onAdLoadSuccess(ad)
        }

        override fun onAdLoadFailure(ad: IAd, adError: AdError<IAd>) {
            mAdLoadStrategy.adLoadObserver.onAdLoadFailure(ad, adError)
            val controller = AbstractAd.getOwnerController(ad)
            if (mSingleBiddingRequest && BiddingHelper.isSpecialBiddingPlatformId(controller.adPlatformId)) {
                return
            } else {
                tryLoadNextAd(controller)
            }
        }
    }
}
