/*
 * Wraps a Yandex native ad loader in the SDK's native ad contract. The init block builds a
 * renderer from the configured view binder and a loader for the placement id. initAd attaches the
 * load listener and loadAd sends the request, so initAd must come first for results to reach this
 * class. The loaded ad is kept in mNativeGenericAd, and the shared hasCallback flag lets only the
 * first outcome reach the load listener. View creation, binding and click preparation go to the
 * renderer, which is passed this object.
 */
package com.dorroto.sdk.amberadsdk.yandex.native_

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd
import com.yandex.mobile.ads.nativeads.NativeContentAd
import com.yandex.mobile.ads.nativeads.NativeGenericAd
import com.yandex.mobile.ads.nativeads.NativeImageAd

class YandexNativeAd(context: Context, ownerController: IAdController) :
    AmberNativeAdImpl(context, ownerController) {
    private val mViewRender: YandexAdRender
    private val mNativeAdLoaderConfiguration: NativeAdLoaderConfiguration
    private val mNativeAdLoader: NativeAdLoader
    internal var mNativeGenericAd: NativeGenericAd? = null
    private var mAdView: View? = null

    init {
        // Needs mNativeAdConfig set by the base constructor, since the !! throws otherwise; the
        // renderer reports interactions through the base listener cast to this ad type.
        mViewRender = YandexAdRender(
            mNativeAdConfig!!.viewBinder,
            mInteractionListener as AdLifecycleListenerContract.InteractionListener<YandexNativeAd>
        )
        // Requests "medium" images for the SDK placement id.
        mNativeAdLoaderConfiguration =
            NativeAdLoaderConfiguration.Builder(mSdkPlacementId, true).setImageSizes("medium")
                .build()
        mNativeAdLoader = NativeAdLoader(AmberNativeAdImpl.getAppContext(), mNativeAdLoaderConfiguration)
    }

    override fun initAd() {
        mNativeAdLoader.setNativeAdLoadListener(object : NativeAdLoader.OnImageAdLoadListener {
            override fun onAppInstallAdLoaded(nativeAppInstallAd: NativeAppInstallAd) {
                mNativeGenericAd = nativeAppInstallAd
                // Later arrivals still replace the stored ad but stay silent. For example, a
                // content ad followed by an install ad notifies once, yet mNativeGenericAd ends up
                // holding the install ad.
                if (!hasCallback) {
                    hasCallback = true
                    mLoadListener!!.onAdLoadSuccess(this@YandexNativeAd)
                }
            }

            override fun onContentAdLoaded(nativeContentAd: NativeContentAd) {
                mNativeGenericAd = nativeContentAd
                if (!hasCallback) {
                    hasCallback = true
                    mLoadListener!!.onAdLoadSuccess(this@YandexNativeAd)
                }
            }

            // A failure after a success is dropped, and any stored ad is kept. Yandex's code and
            // description are carried into the AdError.
            override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                if (!hasCallback) {
                    hasCallback = true
                    mLoadListener!!.onAdLoadFailure(
                        this@YandexNativeAd, AdError.create(
                            this@YandexNativeAd, adRequestError.code, adRequestError.description
                        )
                    )
                }
            }

            override fun onImageAdLoaded(nativeImageAd: NativeImageAd) {
                mNativeGenericAd = nativeImageAd
                if (!hasCallback) {
                    hasCallback = true
                    mLoadListener!!.onAdLoadSuccess(this@YandexNativeAd)
                }
            }
        })
    }

    public override fun loadAd() {
        // The request is reported before the loader is asked, so listeners see it even if loading
        // fails at once.
        mLoadListener!!.onAdRequest(this)
        val adRequest = AdRequest.builder().build()
        mNativeAdLoader.loadAd(adRequest)
    }

    override fun createAdView(parent: ViewGroup?): View? {
        AmberAdLog.v("Yandex createAdView")
        // Inflates with the application context rather than the constructor's context; the !!
        // throws if it is null.
        return mViewRender.createAdView(AmberNativeAdImpl.getAppContext()!!, parent)
    }

    override fun renderAdView(view: View?): AmberNativeViewHolder? {
        AmberAdLog.v("Yandex renderAdView")
        mAdView = view
        return mViewRender.renderAdView(view, this)
    }

    override fun prepare(view: View?) {
        // Passes null clickable views, leaving the renderer to choose the default click targets.
        prepare(view, null)
    }

    override fun prepare(view: View?, clickableViews: List<View>?) {
        AmberAdLog.v("Yandex prepare")
        mViewRender.prepare(view, clickableViews, this)
    }

    override fun setViewBinder(viewBinder: AmberViewBinder?) {
        // A null binder is ignored, keeping the one from the ad config.
        viewBinder?.let { mViewRender.setViewBinder(it) }
    }

    override fun destroyAd() {
        // Destruction is only reported to listeners here.
        notifyAdDestroy()
    }
}
