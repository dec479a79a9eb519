/*
 * Wraps a Facebook NativeBannerAd as a banner ad in this SDK. initAd creates the SDK ad and a
 * load-config builder whose listener forwards load, error, click and impression events to the
 * load, interaction and tracking listeners. loadAd, with or without a bid, builds a config from
 * that builder and starts the request. getAdView creates and renders the view only once. The init
 * block calls initAd because mAdLoadConfigBuilder is lateinit, and loadAd would throw before it is
 * set.
 */
package com.dorroto.sdk.amberadsdk.facebook.banner

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl
import com.dorroto.sdk.amberadsdk.track.IAdTrackExt
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.dorroto.sdk.amberadsdk.value.EcpmUtil
import com.dorroto.sdk.amberadsdk.value.v3.UAC3EventManager
import com.dorroto.sdk.amberadsdk.view.AdViewWrapper
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd

class FBNativeBannerAd(context: Context, ownerController: IAdController) : AmberBannerAdImpl(context, ownerController), IAdTrackExt {

    private var mNativeBannerAd: NativeBannerAd? = null

    private lateinit var mAdLoadConfigBuilder: NativeAdBase.NativeAdLoadConfigBuilder

    private val mAdRender = FBNativeBannerAdRender(mInteractionListener)

    init {
        initAd()
    }

    override fun initAd() {
        AmberAdLog.v(TAG + " initAd" + " placementId = " + mSdkPlacementId)
        // An earlier SDK ad is destroyed before it is replaced, so calling initAd again does not
        // leave the old instance alive.
        mNativeBannerAd?.destroy()
        mNativeBannerAd = null
        val nativeBannerAd = NativeBannerAd(AmberBannerAdImpl.getAppContext(), mSdkPlacementId)
        // The builder is kept in a field so that loadAd can add a bid and build the config just
        // before each request.
        mAdLoadConfigBuilder = nativeBannerAd.buildLoadAdConfig().withAdListener(object:NativeAdListener{
            override fun onAdLoaded(ad: Ad) {
                // hasCallback lets only the first of success or error reach the load listener.
                // Clicks and impressions are still forwarded after that.
                if (!hasCallback) {
                    hasCallback = true
                    mLoadListener.onAdLoadSuccess(this@FBNativeBannerAd)
                    mAdTrackListener.onAdLoadSuccess(this@FBNativeBannerAd)
                }
            }

            override fun onAdClicked(ad: Ad) {
                mInteractionListener.onAdClick(this@FBNativeBannerAd)
                mAdTrackListener.onAdClick(this@FBNativeBannerAd)
            }

            override fun onMediaDownloaded(ad: Ad) {

            }

            override fun onError(ad: Ad, adError: AdError) {
                if (!hasCallback) {
                    hasCallback = true
                    mLoadListener.onAdLoadFailure(this@FBNativeBannerAd, com.dorroto.sdk.amberadsdk.ad.error.AdError.create(this@FBNativeBannerAd, adError.errorCode, adError.errorMessage))
                }
            }

            // Each impression the SDK logs drives three reports: the tracking listener, the
            // ad-value report and the UAC3 impression info.
            override fun onLoggingImpression(ad: Ad) {
                mAdTrackListener.onAdImpression(this@FBNativeBannerAd)
                EcpmUtil.trySendUserAdValue(this@FBNativeBannerAd)
                UAC3EventManager.getInstance().tryAddAdImpressionInfo(this@FBNativeBannerAd)
            }
        })
        mNativeBannerAd = nativeBannerAd
    }

    override fun loadAd() {
        loadAd("")
    }

    fun loadAdWithBid(bid: String) {
        loadAd(bid)
    }

    fun loadAd(bid: String) {
        AmberAdLog.v("${TAG} loadAd")
        // An empty bid, as sent by the plain loadAd, means a normal load. A non-empty bid is added
        // to the builder before the config is built.
        if (!TextUtils.isEmpty(bid)) {
            mAdLoadConfigBuilder.withBid(bid)
        }
        // The load listener is told of the request before the SDK call, and the tracking listener
        // after it.
        mLoadListener.onAdRequest(this)
        mNativeBannerAd?.loadAd(mAdLoadConfigBuilder.build())
        mAdTrackListener.onAdRequest(this)
    }

    override fun getAdView(viewParent: ViewGroup?): View? {
        // The view is built and rendered only on the first call. Later calls return the cached
        // view even if viewParent differs.
        if (adView == null) {
            adView = mAdRender.createAdView(AmberBannerAdImpl.getAppContext(), viewParent)
            if (adView !is AdViewWrapper) {
                //不是wrapper的，加一层wrapper包装
                adView = AdViewWrapper(AmberBannerAdImpl.getAppContext(), adView = adView, ad = this)
            }
            mAdRender.renderAdView(adView, this)
        }
        return adView
    }

    override fun destroyAd() {
        // The SDK ad is destroyed before listeners are told of the destroy.
        mNativeBannerAd?.destroy()
        notifyAdDestroy()
    }

    override val adTrackListenerImpl get() = mAdTrackListener

    fun getNativeBannerAd() = mNativeBannerAd
}
