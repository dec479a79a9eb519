/*
 * Wraps an AdMixer native ad request so it fits the Amber native ad contract. Construction
 * configures the request and its listener, loadAd sends it, and the listener copies the response's
 * main image, icon, title, description and call-to-action into a NativeAdBean and the inherited ad
 * fields. The first successful response is stored and reported once through the load listener,
 * after the bid price is pushed to the owning controller; if the load fails first, the failure is
 * reported once instead. Callers then create, render and prepare a view. prepare registers AdMixer
 * tracking on the stored response and, while refresh is on, calls startRefresh; a refreshed
 * response re-renders the saved view.
 */
package com.dorroto.sdk.amberadsdk.admixer.native_

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.admixer.AdMixerController
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder
import com.dorroto.sdk.amberadsdk.natived.helper.DefaultViewRender
import com.dorroto.sdk.amberadsdk.natived.helper.INativeAdBean
import com.dorroto.sdk.amberadsdk.natived.helper.NativeAdBean
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

import java.util.EnumSet

import net.admixer.sdk.NativeAdAsset
import net.admixer.sdk.NativeAdEventListener
import net.admixer.sdk.NativeAdRequest
import net.admixer.sdk.NativeAdRequestListener
import net.admixer.sdk.NativeAdResponse
import net.admixer.sdk.NativeAdSDK
import net.admixer.sdk.ResultCode

class AdMixerNativeAd(context: Context, ownerController: IAdController) :
        AmberNativeAdImpl(context, ownerController),
        INativeAdBean {

    /**
     * Built during construction from the app context and placement id; initAd, run from the init
     * block below, sets its assets and listener before loadAd can send it.
     */
    private val mAdRequest = NativeAdRequest(getAppContext(), getSdkPlacementId())
    /**
     * Stays null until the first load succeeds; once it is set, any later onAdLoaded call is
     * handled as a refresh rather than a first load.
     */
    private var mNativeAdResponse: NativeAdResponse? = null
    /**
     * Holds the last view passed to renderAdView, so a refreshed ad can be rendered and prepared
     * into the same view without the caller passing it again.
     */
    private var mAdView: View? = null
    private val mViewRender = DefaultViewRender(mNativeAdConfig.viewBinder, mInteractionListener)
    private var mNativeAdBean: NativeAdBean? = null

    init {
        initAd()
    }

    override fun initAd() {
        mAdRequest.setRequiredAssets(
                EnumSet.of(
                        NativeAdAsset.IMAGE_MAIN,
                        NativeAdAsset.IMAGE_ICON,
                        NativeAdAsset.TITLE,
                        NativeAdAsset.DESCRIPTION,
                        NativeAdAsset.CTA,
                        NativeAdAsset.SPONSORED,
                        NativeAdAsset.RATING,
                        NativeAdAsset.LIKES,
                        NativeAdAsset.DOWNLOADS,
                        NativeAdAsset.PRICE,
                        NativeAdAsset.SALEPRICE,
                        NativeAdAsset.PHONE,
                        NativeAdAsset.ADDRESS,
                        NativeAdAsset.DESC2,
                        NativeAdAsset.DISPLAYURL
                )
        )

        mAdRequest.shouldLoadIcon(true)

        mAdRequest.setListener(object : NativeAdRequestListener {
            override fun onAdLoaded(nativeAdResponse: NativeAdResponse) {
                onRefresh = false
                mNativeAdBean = NativeAdBean(
                        nativeAdResponse.getImageUrl(),
                        nativeAdResponse.getIconUrl(),
                        nativeAdResponse.getTitle(),
                        nativeAdResponse.getDescription(),
                        nativeAdResponse.getCallToAction()
                )

                transformSource(mNativeAdBean)

                // A stored response means this is a refresh. The new response replaces the old one
                // only while startRefresh is set, and the saved view is rendered and prepared
                // again without another load callback.
                if (this@AdMixerNativeAd.mNativeAdResponse != null) {
                    if (this@AdMixerNativeAd.startRefresh) {
                        this@AdMixerNativeAd.mNativeAdResponse = nativeAdResponse
                        renderAdView(mAdView)
                        prepare(this@AdMixerNativeAd.mAdView)
                        AmberAdLog.i("AdMixer:onRefresh")
                    }
                } else {
                    this@AdMixerNativeAd.mNativeAdResponse = nativeAdResponse
                    // hasCallback limits the success or failure report to one per instance,
                    // whichever happens first.
                    if (!hasCallback) {
                        hasCallback = true
                        onBiddingSuccess()
                        mLoadListener.onAdLoadSuccess(this@AdMixerNativeAd)
                    }
                }

            }

            override fun onAdFailed(resultCode: ResultCode?) {
                onRefresh = false
                // Once a success or an earlier failure has been reported, any later failure,
                // including one from a refresh, is dropped without notice.
                if (hasCallback) return
                hasCallback = true
                val error = resultCode?.name ?: ""
                mLoadListener.onAdLoadFailure(this@AdMixerNativeAd,
                        AdError.create(this@AdMixerNativeAd, error))
            }
        })
    }

    override fun loadAd() {
        mLoadListener.onAdRequest(this)
        mAdRequest.loadAd()
    }

    override fun createAdView(viewParent: ViewGroup?): View {
        AmberAdLog.v("AdMixer:createAdView")
        return mViewRender.createAdView(getAppContext(), viewParent)
    }

    override fun renderAdView(adView: View?): AmberNativeViewHolder {
        AmberAdLog.v("AdMixer:renderAdView")
        mAdView = adView
        return mViewRender.renderAdView(adView, this)
    }

    override fun prepare(adView: View?) {
        this.prepare(adView, null)
    }

    /**
     * Binds the views through the renderer first, then registers AdMixer tracking on the stored
     * response; only the no-argument click callback reaches the interaction listener.
     */
    override fun prepare(adView: View?, adViewList: MutableList<View>?) {
        AmberAdLog.v("AdMixer:prepare")

        mViewRender.prepare(adView, adViewList, this)

        NativeAdSDK.registerTracking(mNativeAdResponse, adView, adViewList,
                object : NativeAdEventListener {
                    override fun onAdWasClicked() {
                        this@AdMixerNativeAd.mInteractionListener.onAdClick(this@AdMixerNativeAd)
                    }

                    override fun onAdWasClicked(destinationUrl: String, fallbackUrl: String) {
                    }

                    override fun onAdWillLeaveApplication() {
                    }
                })

        // The refresh path in onAdLoaded calls prepare again, so each refreshed ad also reaches
        // this startRefresh(refreshInterval) call.
        if (startRefresh) {
            this.startRefresh(refreshInterval)
        }
    }

    override fun setViewBinder(amberViewBinder: AmberViewBinder?) {
        // A null binder is ignored, and the renderer keeps its current one.
        amberViewBinder?.let {
            mViewRender.setViewBinder(amberViewBinder)
        }
    }

    override fun destroyAd() {
        notifyAdDestroy()
    }

    override fun getNativeAdBean(): NativeAdBean? {
        return mNativeAdBean
    }

    /**
     * Transform ad source to ad meta
     */
    private fun transformSource(source: NativeAdBean?) {
        // A null source leaves the title, description, image URLs and call-to-action unchanged.
        source?.let {
            this.setTitle(source.getTitle())
            this.setDescription(source.getDesc())
            this.setMainImageUrl(source.getMainImageUrl())
            this.setIconImageUrl(source.getIconImageUrl())
            this.setCallToAction(source.getCallToAction())
        }
    }

    // 适配 bidding
    private fun onBiddingSuccess() {
        //add Price report.
        setEcpm(mAdRequest.getPrice())

        (mOwnerController as AdMixerController).let {
            // The same price is set on both this ad and the owning controller before the
            // controller's bidding listener, if any, is told of success; the cast requires the
            // owner to be an AdMixerController.
            it.setEcpm(mAdRequest.getPrice())
            it.getOnBiddingListener()?.onSuccess(it)
        }
    }
}
