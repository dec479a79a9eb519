/*
 * Adapts a third-party express banner ad to MoPub's BaseAd. load checks the extras and size,
 * initialises a platform creator looked up in the AmberAdSdk registry, builds an AdSlot that
 * carries the "adm" bid markup, and requests one ad with this class as the listener. The callbacks
 * take the first returned ad and render it, and they report success only after rendering, keeping
 * the view that getAdView returns. Request and render errors reach mLoadListener through
 * mapErrorCode, while clicks reach mInteractionListener.
 */
package com.mopub.mediation.tt_international

import android.app.Activity
import android.content.Context
import android.view.View
import com.dorroto.sdk.amberadsdk.AmberAdSdk
import com.dorroto.sdk.amberadsdk.IAdPlatformCreator
import com.dorroto.sdk.amberadsdk.utils.IdUtil
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.mopub.common.LifecycleListener
import com.mopub.mobileads.AdData
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

class CustomEventBanner : BaseAd(), TTAdNative.NativeExpressAdListener {

    private var mTTNativeExpressAd: TTNativeExpressAd? = null
    private var mAppId: String? = null
    private var mPlacementId: String? = null
    private var mBannerView: View? = null

    init {
        // With automatic tracking off, clicks are forwarded by hand in onAdClicked.
        setAutomaticImpressionAndClickTracking(false)
    }

    override fun load(context: Context, adData: AdData) {
        if (!isExtrasValid(adData.extras)) {
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }
        // The !! throws if MoPub supplies no size.
        val width = adData.adWidth!!
        val height = adData.adHeight!!

        // Only the 300x250 banner size is supported
        if (width != 300 || height != 250) {
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }

        mAppId = getAppId(adData.extras)
        mPlacementId = getPlacementId(adData.extras)
        // If the lookup yields null, init is skipped but the request still goes ahead.
        val adPlatformCreator =
            AmberAdSdk.getInstance().adPlatformCreators[50021] as IAdPlatformCreator?
        adPlatformCreator?.init(context, mAppId, null)
        val adSlot = AdSlot.Builder()
            .setCodeId(mPlacementId)
            .setExpressViewAcceptedSize(width.toFloat(), height.toFloat())
            .setAdCount(1)
            .setSupportDeepLink(true)
            .setUserID(IdUtil.getDeviceId(context.applicationContext)) // 保持唯一，若无登录机制可传入随机数
            .withBid(adData.extras["adm"] as String?)
            .build()
        val adNative = TTAdSdk.getAdManager().createAdNative(context)
        // The result arrives later in onNativeExpressAdLoad or onError.
        adNative.loadNativeExpressAd(adSlot, this)
    }

    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
        val adList = ads?.filterNotNull()
        // A null list, or one holding only nulls, fails with mapErrorCode(-1).
        if (adList.isNullOrEmpty()) {
            mLoadListener?.onAdLoadFailed(mapErrorCode(-1))
            return
        }
        val ad = adList[0]
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                mInteractionListener?.onAdClicked()
            }

            override fun onAdShow(view: View, type: Int) {

            }

            // The load succeeds or fails here at render time, so getAdView stays null until
            // onRenderSuccess runs.
            override fun onRenderFail(view: View, msg: String?, code: Int) {
                mLoadListener?.onAdLoadFailed(mapErrorCode(code))
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                mBannerView = view
                mLoadListener?.onAdLoaded()
            }

        })
        ad.render()
        // The ad is kept so onInvalidate can destroy it.
        mTTNativeExpressAd = ad
    }

    override fun onError(code: Int, msg: String?) {
        mLoadListener?.onAdLoadFailed(mapErrorCode(code))
    }


    override fun onInvalidate() {
        mTTNativeExpressAd?.destroy()
    }

    override fun getAdView(): View? {
        return mBannerView
    }

    override fun getAdNetworkId(): String {
        // For app id "a" and placement "p" this gives "a p"; an unset id prints as "null".
        return "$mAppId $mPlacementId"
    }

    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean {
        return false
    }

    override fun getLifecycleListener(): LifecycleListener? {
        return null
    }
}
