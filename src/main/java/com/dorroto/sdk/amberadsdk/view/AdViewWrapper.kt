/*
 * Wraps one ad view in a FrameLayout that can force banner heights and measures how long the ad
 * stays on screen. On attach it joins the process lifecycle and creates a viewability tracker
 * whose callbacks open and close visible spans, keeping the longest in mMaxImpressionDuration.
 * Moving the app to the background reports that longest span as a non-final impression; detaching
 * reports it as final and drops the tracker.
 */
package com.dorroto.sdk.amberadsdk.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.renrafen.lib.tools.ToolUtils
import com.dorroto.sdk.amberadsdk.Constant
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.core.IBannerAd
import com.dorroto.sdk.amberadsdk.analytics.AdImpressionNBTracker
import com.dorroto.sdk.amberadsdk.analytics.impression.AdViewableTracker
import com.dorroto.sdk.amberadsdk.module.ModuleConfig

/**
 * ad view wrapper
 */
class AdViewWrapper @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    private val defStyleAttr: Int = 0,
    private val adView: View?,
    private val ad: IAd
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {
  private var mViewableTracker: AdViewableTracker? = null
  /**
   * Elapsed-realtime start of the current visible span; 0 means not visible, and every reader
   * checks for 0.
   */
  private var visibleTimeStamp: Long = 0
  private var mMaxImpressionDuration = 0L
  /**
   * Largest value already sent from the background path, so a background event reports only
   * growth.
   */
  private var mLastMaxImpressionDuration = 0L
  private var isDetachedFromWindow = false

  init {
    id = Constant.WRAPPER_VIEW_ID
    // Inside run the receiver is the ad view, so the else branch sets the ad view's own params,
    // and addView makes the wrapper add it as its child.
    adView?.run {
      val viewParams = layoutParams
      if (viewParams != null) {
        // the wrapper takes over the ad view's own layout params
        this@AdViewWrapper.layoutParams = viewParams
      } else {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            if (ad is IBannerAd) FrameLayout.LayoutParams.MATCH_PARENT else FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        layoutParams = params
      }
      addView(this)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    var heightSpec = heightMeasureSpec
    if (ad is IBannerAd) {
      // Banner sizes 1001 and 1003 force an exact height and ignore the parent's spec; for 1001,
      // platform id 50002 takes its height from ModuleConfig and any other platform gets 52dp.
      when (ad.getBannerSize()) {
        1001 -> {
          val height = if (ad.getAdPlatformId() == 50002) {
            ModuleConfig.getInstance().getAdMobAdaptiveAdSizeHeight()
          } else {
            ToolUtils.dp2px(context, 52f)
          }
          heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        }
        1003 -> heightSpec = View.MeasureSpec.makeMeasureSpec(ToolUtils.dp2px(context, 252f), View.MeasureSpec.EXACTLY)
        else -> {
        }
      }
    }
    super.onMeasure(widthMeasureSpec, heightSpec)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    visibleTimeStamp = 0
    if (mViewableTracker == null) {
      mViewableTracker = AdViewableTracker(context)
      mViewableTracker?.addView(this, object : AdViewableTracker.IAmberImpression {
        override fun onViewableChanged(view: View, isVisible: Boolean) {
          if (this@AdViewWrapper != view) {
            return
          }
          if (isVisible) {
            visibleTimeStamp = SystemClock.elapsedRealtime()
          } else {
            // Example: visible at 10,000 ms and hidden at 13,500 ms gives 3,500 ms, which replaces
            // any smaller maximum; a hide with no earlier show is skipped by the visibleTimeStamp
            // > 0 test.
            val duration = SystemClock.elapsedRealtime() - visibleTimeStamp
            if (visibleTimeStamp > 0 && duration > mMaxImpressionDuration) {
              mMaxImpressionDuration = duration
            }
            visibleTimeStamp = 0
          }
        }

        override fun getImpressionMinPercentageViewed() = 50

        override fun getImpressionMinTimeViewed() = 1000

      })
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    isDetachedFromWindow = true
    tryTrackImpression()
  }

  private fun tryTrackImpression() {
    if (isDetachedFromWindow) {
      mViewableTracker?.destroy()
      mViewableTracker = null
      if (visibleTimeStamp != 0L) {
        // A span still open at detach is closed here so it counts.
        mMaxImpressionDuration = mMaxImpressionDuration.coerceAtLeast(SystemClock.elapsedRealtime() - visibleTimeStamp)
      }
      if (mMaxImpressionDuration > 0) {
        // Sent with the final flag true, then zeroed so a second call reports nothing.
        AdImpressionNBTracker.getInstance().trackImpression(ad, mMaxImpressionDuration, true)
        mMaxImpressionDuration = 0
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private fun onAppBackground() {
    if (isDetachedFromWindow) {
      return
    }
    if (visibleTimeStamp != 0L) {
      mMaxImpressionDuration = mMaxImpressionDuration.coerceAtLeast(SystemClock.elapsedRealtime() - visibleTimeStamp)
    }
    if (mMaxImpressionDuration > 0) {
      // Example: after 2,000 ms is reported, a later background with the maximum still at 2,000 ms
      // sends nothing.
      if (mMaxImpressionDuration > mLastMaxImpressionDuration) {
        mLastMaxImpressionDuration = mMaxImpressionDuration
        AdImpressionNBTracker.getInstance().trackImpression(ad, mMaxImpressionDuration, false)
      }
    }
  }
}
