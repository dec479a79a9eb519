/*
 * Loads one express banner ad through the TTAdSdk native-ad API and reports results to the load
 * and interaction listeners inherited from AmberBannerAdImpl. Construction runs initAd, which
 * picks the accepted ad size from bannerSize. loadAd then builds an AdSlot and registers this
 * class as the SDK listener. The SDK answers through either onNativeExpressAdLoad or onError, and
 * the shared hasCallback flag lets only the first of these answers report. A loaded ad counts as a
 * success only after it renders and adView is set, and destroyAd releases the ad it keeps.
 */
package com.dorroto.sdk.amberadsdk.tt_international.banner

import android.content.Context
import android.view.View
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl
import com.dorroto.sdk.amberadsdk.utils.IdUtil
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class TTInternationalBannerAd(context: Context,ownerController: IAdController) : AmberBannerAdImpl(context,ownerController), TTAdNative.NativeExpressAdListener,IResourceReference {

    /**
     * Created once from the constructor context and reused by every loadAd call.
     */
    private val mTTAdNative:TTAdNative = TTAdSdk.getAdManager().createAdNative(context)
    /**
     * Null until onNativeExpressAdLoad picks an ad; destroyAd uses it to release that ad.
     */
    private var mTTNativeExpressAd:TTNativeExpressAd? = null
    private var mBannerWidth = 0f
    private var mBannerHeight = 0f

    init {
        // Runs after the superclass constructor, so bannerSize can be read here, and the sizes are
        // in place before any loadAd call.
        initAd()
    }
    override fun initAd(){
        // Example: bannerSize 1003 gives 300 by 250; any other value, 0 included, gives 320 by 50.
        if (bannerSize != 1003){
            //MOB 定义的banner w*h
            mBannerWidth = 320f
            mBannerHeight = 50f
        }else{
            //MOB 定义的mediumRectangle w*h
            mBannerWidth = 300f
            mBannerHeight = 250f
        }
    }

    override fun loadAd() {
        // The accepted size comes from initAd, and an ad count of 1 matches the use of only the
        // first returned ad.
        val adSlot = AdSlot.Builder()
                .setCodeId(mSdkPlacementId)
                .setExpressViewAcceptedSize(mBannerWidth,mBannerHeight)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setUserID(IdUtil.getDeviceId(getAppContext()))
                .build()
        // Reported before the SDK request, so the request event always comes before any result for
        // this load.
        mLoadListener.onAdRequest(this)
        mTTAdNative.loadNativeExpressAd(adSlot,this)
    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        // hasCallback is shared with onError, so only the first SDK answer reaches mLoadListener
        // and any later answer is ignored.
        if (!hasCallback){
            hasCallback = true
            // A null list and null entries are both dropped, and an empty result takes the failure
            // branch with the message "Ads is null".
            val ttAds = ads?.filterNotNull()
            if (!ttAds.isNullOrEmpty()){
                val ad = ttAds[0]
                // The listener is attached before render() is called, so the render result has
                // somewhere to go; the load is reported only from that result.
                ad.setExpressInteractionListener(object :TTNativeExpressAd.ExpressAdInteractionListener{
                    override fun onRenderSuccess(view: View, width: Float, height: Float) {
                        // adView is set before onAdLoadSuccess, so the load listener already sees
                        // the rendered view.
                        adView = view
                        mLoadListener.onAdLoadSuccess(this@TTInternationalBannerAd)
                    }

                    override fun onRenderFail(view: View, msg: String?, code: Int) {
                        // Reported with code -1 and a message built from the SDK code and text;
                        // for example, code 40 with msg "x" gives "40 x".
                        mLoadListener.onAdLoadFailure(this@TTInternationalBannerAd,AdError.create(this@TTInternationalBannerAd,-1,"$code $msg"))
                    }

                    override fun onAdClicked(view: View, type: Int) {
                        mInteractionListener.onAdClick(this@TTInternationalBannerAd)
                    }

                    override fun onAdShow(view: View, type: Int) {

                    }

                })
                ad.render()
                mTTNativeExpressAd = ad
            }else{
                mLoadListener.onAdLoadFailure(this,AdError.create(this,-1,"Ads is null"))
            }
        }
    }

    override fun onError(code: Int, msg: String?) {
        if (!hasCallback){
            hasCallback = true
            mLoadListener.onAdLoadFailure(this,AdError.create(this,code,msg))
        }
    }

    override fun destroyAd() {
        // With no loaded ad, ?. skips the release, but notifyAdDestroy still runs.
        mTTNativeExpressAd?.destroy()
        notifyAdDestroy()
    }
}
