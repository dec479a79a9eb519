/*
 * Runs the AdMob part of the chain at one of eight levels, where each level is a set of three
 * positions among the AdMob-only entries; a default set is used while no level is stored. On each
 * load success it compares the fill step with the stored previous step. When the same step fills
 * twice in a row, the level number drops at step 0 or rises at the last step, is saved, and an
 * event reports the outcome. The level is read once when the object is built, so a change applies
 * only to the next instance. Results then go to the CloudSmithAdRequester.
 */
package com.dorroto.sdk.amberadsdk.ad.manager.cloudsmith

import com.renrafen.lib.config.GlobalConfig
import com.renrafen.lib.statistical.StatisticalManager
import com.dorroto.sdk.amberadsdk.ad.base.BaseAd
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger
import com.dorroto.sdk.amberadsdk.data.AdData
import com.dorroto.sdk.amberadsdk.data.ControllerData
import com.dorroto.sdk.amberadsdk.manager.AdPreferenceManager

internal class SubSerialAdMobAdManager(
    private val adManager: BaseAdManger,
    private val controllerData: ControllerData,
    private val adRequester: CloudSmithAdRequester
) : AbsSubSerialAdManager(adManager, controllerData) {

    private val mLevel = AdPreferenceManager.getCloudSmithAdMobLevel()
    /**
     * -1 means no level is stored; any other value indexes getAllLevelIndexes, so level 3 picks
     * positions 3, 4 and 6.
     */
    private val mLevelIndexes = when (mLevel) {
        -1 -> getDefaultLevelIndexes()
        else -> getAllLevelIndexes()[mLevel]
    }
    // AdMob entries (platform 50002) at the positions of the current level
    private val mRequestChains = mOriginAdChains
        .filter { it.platform == 50002 }
        .filterIndexed { index, _ -> mLevelIndexes.contains(index) }
    private val mListener = object : AdLifecycleListenerContract.LoadListener<IAd> {

        override fun onAdRequest(ad: IAd) {
            val indexInAdChains = getIndexInAdChains(ad)
            AbsSubSerialAdManager.log("onAdRequest platform:${ad.adPlatformName},Level:${mLevel},step:${ad.adStep},indexInAdChains:${indexInAdChains},unitId:${ad.sdkPlacementId}")
            adManager.adListener.onAdRequest(ad)
        }

        override fun onAdLoadSuccess(ad: IAd) {
            val step = ad.adStep
            AbsSubSerialAdManager.log("onAdLoadSuccess platform:${ad.adPlatformName},step:${ad.adStep},ecpm:${(ad as BaseAd).ecpm}")
            // The old step is read before the new one is stored, so the comparison is against the
            // previous success.
            val lastFillStep = getLastFillStep()
            AdPreferenceManager.updateCloudSmithAdMobLastFillStep(step)
            // The level only changes on two consecutive successes at the same step.
            if (step == lastFillStep) {
                if (mLevel == -1) {
                    // From the default level, a repeat at step 1 sets level 5, and any step other
                    // than 0, 1 or 2 keeps -1.
                    val newLevel = when (step) {
                        2 -> 7
                        1 -> 5
                        0 -> 2
                        else -> mLevel
                    }
                    AdPreferenceManager.updateCloudSmithAdMobLevel(newLevel)
                    tryUpdateUserLevel(ad, newLevel, mLevel)
                } else {
                    val levelSize = getAllLevelIndexes()
                    // At level 3, a repeat at step 0 gives 2 and a repeat at step 2 gives 4, while
                    // level 0 at step 0 and level 7 at step 2 stay where they are.
                    val newLevel = if (step == 0 && mLevel > 0) {
                        mLevel - 1//第一个填充策略是第一个成员，并且大于最低等级的情况下，等级-1
                    } else if (step == levelSize[mLevel].size - 1 && mLevel < levelSize.size - 1) {
                        mLevel + 1//最后一个填充策略是最后一个成员，并且小于最高等级的情况下，等级+1
                    } else {
                        mLevel
                    }
                    AdPreferenceManager.updateCloudSmithAdMobLevel(newLevel)
                    tryUpdateUserLevel(ad, newLevel, mLevel)
                }
            } else {
                // Without a repeat the event is still sent, with do set to nothing.
                tryUpdateUserLevel(ad, mLevel, mLevel)
            }
            adRequester.onAdLoadSuccess(this@SubSerialAdMobAdManager, ad)
        }

        // The log uses the error's target, which may be null, while the requester gets the ad
        // passed in.
        override fun onAdLoadFailure(ad: IAd, adError: AdError<IAd>) {
            val target = adError.target
            AbsSubSerialAdManager.log("onAdLoadFailure ${target?.adPlatformName} ${target?.adStep}")
            adRequester.onAdLoadFailure(this@SubSerialAdMobAdManager, ad, adError)
        }

        private fun getLastFillStep(): Int {
            return AdPreferenceManager.getCloudSmithAdMobLastFillStep()
        }
    }

    private fun getDefaultLevelIndexes(): List<Int> {
        return listOf(3, 6, 9)
    }

    private fun getAllLevelIndexes(): List<List<Int>> {
        return listOf(
            listOf(0, 1, 3),//0
            listOf(1, 2, 4),//1
            listOf(2, 3, 5),//2
            listOf(3, 4, 6),//3
            listOf(4, 5, 7),//4
            listOf(5, 6, 8),//5
            listOf(6, 7, 8),//6
            listOf(7, 8, 9)//7
        )
    }

    override fun getRequestChains(): List<AdData> {
        return mRequestChains
    }

    override fun getLoadListener(): AdLifecycleListenerContract.LoadListener<IAd> {
        return mListener
    }

    /**
     * A lower level number is reported as up and a higher one as down, except when leaving -1,
     * which is reported as into_exp; the event carries the old level and the step.
     */
    private fun tryUpdateUserLevel(ad: IAd, newLevel: Int, level: Int) {
        val doAction = when {
            newLevel < level -> "up"
            newLevel == level -> "nothing"
            else -> if (level == -1) {
                "into_exp"
            } else {
                "down"
            }
        }

        GlobalConfig.getInstance().globalContext.let {
            StatisticalManager.getInstance().sendEvent(
                it, 4,
                "exp_inner_fill_result_admob",
                mapOf(
                    "level" to "$level",
                    "top_step" to "${ad.adStep}",
                    "do" to doAction
                )
            )
        }

        // Resetting the stored step to -1 overrides the write in onAdLoadSuccess, so the new level
        // needs its own repeat before it moves again.
        if (newLevel != level) {
            AdPreferenceManager.updateCloudSmithAdMobLastFillStep(-1)
            AbsSubSerialAdManager.log("AdLevel:$mLevel->$newLevel")
        }
    }
}
