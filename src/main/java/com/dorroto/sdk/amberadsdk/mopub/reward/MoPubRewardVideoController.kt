/*
 * Loads a rewarded video for platform 50003. loadAd checks three things in order: a placement ID,
 * an Activity in mActivityContext, and network access. The first check that fails is reported
 * through mAdListenerAdapter.onAdLoadFailure, and the method then returns. When all pass,
 * MoPubUtils is initialised with that Activity and the chosen placement. A new MoPubRewardVideoAd
 * is then built from this controller's configuration, listener adapter and unique ID, and is
 * loaded.
 */
package com.dorroto.sdk.amberadsdk.mopub.reward

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.renrafen.lib.net.NetUtil
import com.dorroto.sdk.amberadsdk.AmberAdSdk
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener
import com.dorroto.sdk.amberadsdk.mopub.MoPubUtils
import com.dorroto.sdk.amberadsdk.reward.video.base.AbsRewardVideoController
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

/**
 * Every instance passes platform ID 50003 to AbsRewardVideoController. All other constructor
 * arguments are passed through from the caller.
 */
class MoPubRewardVideoController : AbsRewardVideoController {

    /**
     * 构造方法
     *
     * @param context         上下文
     * @param adStep          广告步骤
     * @param adLoadMethod    广告加载方法
     * @param amberAppId      配置表中对应的appId
     * @param amberPlacementId    配置表中对应的placementId
     * @param sdkAppId        广告平台上注册的appId
     * @param sdkPlacementId      广告平台上注册的placementId
     * @param adListener      广告回调
     */
    constructor(context: Context, adStep: Int, adLoadMethod: Int, amberAppId: String, amberPlacementId: String, sdkAppId: String, sdkPlacementId: String, adListener: IRewardVideoAdListener<*>) : super(context, adStep, adLoadMethod, 50003, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId, adListener) {}

    override fun loadAd() {
        // Both a null and an empty placement ID fail here.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("${getAdPlatformId()} placementId is null")
            this.mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "placementId is null"))
            return
        }

        // Fails when the reference is missing, or when what it holds (null included) is not an
        // Activity.
        if (mActivityContext == null || mActivityContext!!.get() !is Activity) {
            AmberAdLog.w("${getAdPlatformId()} Activity context is null")
            this.mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "Activity context is null"))
            return
        }


        if (!NetUtil.hasNetWork(mContext)) {
            AmberAdLog.w("the network is unavailable")
            this.mAdListenerAdapter.onAdLoadFailure(AdError.create(this, "the network is unavailable"))
            return
        }

        // In test mode, a fixed test placement replaces mSdkPlacementId for both the init call and
        // the ad.
        val placementId = if (AmberAdSdk.getInstance().isTestAd()) "YOUR_MOPUB_TEST_PLACEMENT_ID" else mSdkPlacementId
        //上面已经判断了mActivityContext不为null
        MoPubUtils.getInstance().init(mActivityContext?.get(), placementId)

        // A new ad object is built on each call. It gets this controller's unique ID and its
        // listener adapter, cast to IRewardVideoAdListener.
        MoPubRewardVideoAd(mContext!!, this.adStep, this.adLoadMethod, this.amberAppId, this.amberPlacementId,
                this.sdkAppId, placementId, this.mActivityContext, this.mAdListenerAdapter as IRewardVideoAdListener<*>)
                .apply {
                    setUniqueId(this@MoPubRewardVideoController.getUniqueId())
                }.loadAd()
    }

}
