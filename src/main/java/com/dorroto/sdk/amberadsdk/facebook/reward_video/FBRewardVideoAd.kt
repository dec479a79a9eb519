/*
 * Wraps a Facebook Audience Network rewarded video in the SDK's reward-video base class.
 * Construction builds the RewardedVideoAd and one load config builder, then attaches a listener
 * that forwards Facebook events to mLoadListener, mInteractionListener and mAdTrackListener. Every
 * load, with or without a bid, builds the config from that same builder. Showing and destroying go
 * straight to the Facebook object.
 */
package com.dorroto.sdk.amberadsdk.facebook.reward_video

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.reward.video.base.AmberRewardVideoAdImpl
import com.dorroto.sdk.amberadsdk.track.AdTrackListenerImpl
import com.dorroto.sdk.amberadsdk.track.IAdTrackExt
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.dorroto.sdk.amberadsdk.value.EcpmUtil
import com.facebook.ads.Ad
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAd.RewardedVideoAdLoadConfigBuilder
import com.facebook.ads.RewardedVideoAdListener

/**
 * FBRewardVideo
 */
class FBRewardVideoAd(context: Context, ownerController: IAdController) :
    AmberRewardVideoAdImpl(context, ownerController), IAdTrackExt {
  /**
   * Created in init from the app context and sdkPlacementId, and used for every load, show and
   * destroy.
   */
  private val mRewardedVideoAd: RewardedVideoAd
  /**
   * A single builder is reused for every load; the listener is attached to it once, in init.
   */
  private val mAdLoadConfigBuilder: RewardedVideoAdLoadConfigBuilder

  override fun initAd() {

  }

  override fun loadAd() {
    // The empty string fails the isEmpty check in loadAd(bid), so this makes a plain request with
    // no bid attached.
    loadAd("")
  }

  fun loadAdWithBid(bid: String) {
    loadAd(bid)
  }

  fun loadAd(bid: String?) {
    // TextUtils.isEmpty is true for both null and "", so either value skips the bid step.
    if (!TextUtils.isEmpty(bid)) {
      mAdLoadConfigBuilder.withBid(bid)
    }
    // The load listener is told of the request before the Facebook load starts, and the tracker is
    // told after it.
    mLoadListener.onAdRequest(this)
    mRewardedVideoAd.loadAd(mAdLoadConfigBuilder.build())
    mAdTrackListener.onAdRequest(this)
  }

  override fun isAdLoad(): Boolean {
    // Being loaded is not enough: an ad that loaded but was later invalidated reports false here.
    return mRewardedVideoAd.isAdLoaded && !mRewardedVideoAd.isAdInvalidated
  }

  override fun realShowAd(activity: Activity) {
    mRewardedVideoAd.show()
  }

  override fun destroyAd() {
    mRewardedVideoAd.destroy()
    // The base-class destroy notification is sent only after the Facebook object has been
    // released.
    notifyAdDestroy()
  }

  override val adTrackListenerImpl: AdTrackListenerImpl
    get() = mAdTrackListener

  init {
    mRewardedVideoAd = RewardedVideoAd(getAppContext(), sdkPlacementId)
    mAdLoadConfigBuilder = mRewardedVideoAd.buildLoadAdConfig()
    AmberAdLog.v("FBRewardVideoAd initAd placementId = $mSdkPlacementId")
    mAdLoadConfigBuilder.withAdListener(object : RewardedVideoAdListener {
      override fun onError(ad: Ad?, error: com.facebook.ads.AdError) {
        // hasCallback lets only the first of onError or onAdLoaded reach the load listener, so a
        // later error after a success is not reported as a load failure.
        if (!hasCallback) {
          hasCallback = true
          mLoadListener.onAdLoadFailure(this@FBRewardVideoAd,
              AdError.create(this@FBRewardVideoAd, error.errorCode, error.errorMessage))
        }
      }

      override fun onAdLoaded(ad: Ad?) {
        if (!hasCallback) {
          hasCallback = true
          mLoadListener.onAdLoadSuccess(this@FBRewardVideoAd)
          mAdTrackListener.onAdLoadSuccess(this@FBRewardVideoAd)
        }
      }

      override fun onAdClicked(ad: Ad?) {
        mInteractionListener.onAdClick(this@FBRewardVideoAd)
        mAdTrackListener.onAdClick(this@FBRewardVideoAd)
      }

      override fun onLoggingImpression(ad: Ad?) {
        mInteractionListener.onAdShow(this@FBRewardVideoAd)
        mAdTrackListener.onAdImpression(this@FBRewardVideoAd)
        // Ad value reporting is tried on each logged impression, after the show and impression
        // callbacks.
        EcpmUtil.trySendUserAdValue(this@FBRewardVideoAd)
      }

      override fun onRewardedVideoCompleted() {
        mInteractionListener.onUserEarnedReward(this@FBRewardVideoAd)
      }

      override fun onRewardedVideoClosed() {
        mInteractionListener.onAdClosed(this@FBRewardVideoAd)
      }
    })
  }
}
