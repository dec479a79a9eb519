/*
 * Loads ads from a list of controllers, using each controller's step as its index in that list.
 * Loading starts at the head and moves past controllers of platform 50003 until one of another
 * platform has started. The last controller starts loading at the same time. Every success and
 * failure goes to a ParallelAdapterProxy created at construction, which also decides whether a
 * desired ad has already come back. When a controller that is not on platform 50003 fails, the
 * next step after it that has not started is loaded, and a 50003 step that starts chains on to the
 * one after it. mLoadingSteps records every step that has started, so each step loads at most
 * once.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.serial

import android.content.Context

import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.IParallelAdResult
import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.ParallelAdapterProxy
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener
import com.dorroto.sdk.amberadsdk.manager.IParallelAdapter

/**
 * 串行头尾加载策略
 */
class SerialHeadTailLoadStrategyImplV2 constructor(private val context: Context,
                                                   //广告控制器集
                                                   private val controllers: List<IAdController>,
                                                   private val adTypeId: Int,
                                                   private val amberAppId: String,
                                                   private val amberPlacementId: String,
                                                   private val bannerSize: Int,
                                                   private val loadMaxTime: Long,
                                                   private val outerAdListener: IAdListener<*>)
    : IParallelAdapter<IAdController, IAd> {

    /**
     * Size of controllers, cached once; all step searches stay within 0 to mAdCount-1.
     */
    private val mAdCount: Int   //广告配置数量
    /**
     * Only ever grows. A step that failed is never retried by this instance.
     */
    private val mLoadingSteps = mutableSetOf<Int>() //当前正在加载的广告控制器所对应的step序号
    /**
     * Receives every load result and answers isDesiredAdReturn, which ends the chaining in
     * tryLoadNextAd.
     */
    private var mAdLoadStrategy: IAdLoadProcessStrategy<IAdController, IAd>

    init {
        mAdCount = controllers.size
        mAdLoadStrategy = createAdLoadStrategy()
    }

    /**
     * 头尾广告同时加载
     */
    fun tryLoadAdFromHeadTail() {
        //加载头部广告，直到遇到非 50003 平台的广告为止
        for (controller in controllers) {
            // Skips a step that has already started. The tail step or a chained step may have
            // started before this method runs again.
            if (mLoadingSteps.contains(controller.getAdStep())) {
                continue
            }
            //保存正在加载的控制器
            mLoadingSteps.add(controller.getAdStep())
            controller.loadAd()

            // Example: with platforms [50003, 50003, X, Y, Z], steps 0, 1 and 2 start and the loop
            // stops, and step 4 then starts below as the tail.
            if (controller.getAdPlatformId() != 50003) {
                //非 50003 平台广告，停止继续加载下一个
                break
            }
        }


        val tailAdStep = mAdCount - 1
        // Needs at least two controllers. With one, step 0 is both head and tail, and with none,
        // tailAdStep is -1 and nothing loads.
        if (tailAdStep > 0) {
            if (!mLoadingSteps.contains(tailAdStep)) {
                mLoadingSteps.add(tailAdStep)
                controllers[tailAdStep].loadAd()
            }
        }
    }

    override fun onAdLoadSuccess(controller: IAdController, ad: IAd) {
        this.mAdLoadStrategy.onAdLoadSuccess(controller, ad)
    }

    override fun onAdLoadFailure(controller: IAdController, adError: AdError<*>) {
        this.mAdLoadStrategy.onAdLoadFailure(controller, adError)
        // The failure is reported to the proxy first, so isDesiredAdReturn reflects it before the
        // next step is chosen.
        this.tryLoadNextAd(controller)
    }

    private fun tryLoadNextAd(controller: IAdController) {
        // A failed 50003 step starts nothing more, because the step after it was already tried
        // when it started, either in the head loop or in loadNext.
        if (controller.getAdPlatformId() == 50003) {
            return
        }

        this.tryLoadNextAd(controller.getAdStep())

    }

    /**
     * 依环境情况，还可以尝试进行下一个广告加载
     */
    private fun tryLoadNextAd(backAdStep: Int) {
        //已经有满意的广告返回，直接停止
        if (this.isDesiredAdReturn()) {
            return
        }

        val nextStep = findNextStep(backAdStep)
        if (nextStep != -1) {
            loadNext(nextStep)
        }
    }

    /**
     * Scans forward only and never wraps. Example: with mAdCount 5 and steps {0,1,2,4} started, a
     * failure at 2 returns 3. A failure at 3 finds 4 started, then 5 is out of range, so it
     * returns -1.
     */
    private fun findNextStep(backAdStep: Int): Int {
        //向后找最接近的一个未加载的step
        var toFoot = 1
        while (true) {
            val headStep = backAdStep + toFoot
            if (headStep in 0..(mAdCount - 1)) {
                //如果指针还在循环范围 尝试寻找一个
                if (!mLoadingSteps.contains(headStep)) {
                    return headStep
                }
            } else {
                //循环范围外 直接退出
                break
            }
            //继续向后找
            ++toFoot
        }
        //未找到 不继续加载
        return -1
    }

    /**
     * 加载新广告
     *
     * @param nextLoadAdStep 新广告步骤
     */
    private fun loadNext(nextLoadAdStep: Int) {
        // The step is marked before loadAd, so a failure reported during that call cannot pick the
        // same step again.
        mLoadingSteps.add(nextLoadAdStep)
        val controller = controllers[nextLoadAdStep]
        controller?.let {
            controller.loadAd()
            //50003 平台的广告加载后，继续尝试加载下一个广告
            if (controller.getAdPlatformId() == 50003) {
                // Recurses through consecutive 50003 steps until a step of another platform
                // starts, a desired ad has returned, or no step is left.
                tryLoadNextAd(nextLoadAdStep)
            }
        }
    }

    override fun returnAdImmediately() {
        val loadStrategy = mAdLoadStrategy
        // The call is forwarded only if the proxy also implements IParallelAdapter; otherwise
        // nothing happens.
        if (loadStrategy is IParallelAdapter<*, *>) {
            loadStrategy.returnAdImmediately()
        }
    }

    override fun isDesiredAdReturn(): Boolean {
        val loadResult = mAdLoadStrategy
        // If the proxy is not an IParallelAdResult, this always returns false, so the chaining
        // never stops early.
        return if (loadResult is IParallelAdResult) {
            loadResult.isDesiredAdReturn()
        } else {
            false
        }
    }

    private fun createAdLoadStrategy(): IAdLoadProcessStrategy<IAdController, IAd> {
        // Example: adTypeId 3 gives strategy 4, and any other type gives 3.
        val strategyId = if (adTypeId == 3) 4 else 3
        return ParallelAdapterProxy(context, controllers, strategyId, adTypeId, amberAppId, amberPlacementId, bannerSize, loadMaxTime, outerAdListener) as IAdLoadProcessStrategy<IAdController, IAd>
    }


}
