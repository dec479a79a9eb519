/*
 * Adapts a Criteo native ad to the MoPub native ad base type. It holds the wrapped ad for
 * rendering code and forwards click and impression events through the base class notifiers. View
 * preparation and clearing are left empty.
 */
package com.criteo.mediation.mopub.advancednative;

import android.view.View;

import androidx.annotation.Nullable;

import com.criteo.publisher.advancednative.CriteoNativeAd;
import com.criteo.publisher.advancednative.CriteoNativeAdListener;
import com.mopub.nativeads.BaseNativeAd;

/**
 * MoPub native ad wrapping a Criteo native ad.
 */
class CriteoBaseNativeAd extends BaseNativeAd {

  private final CriteoNativeAd nativeAd;

  @Nullable
  private CriteoNativeAdListener listener;

  CriteoBaseNativeAd(CriteoNativeAd nativeAd, CriteoNativeAdListener listener) {
    this.nativeAd = nativeAd;
    this.listener = listener;
  }

  CriteoNativeAd getNativeAd() {
    return nativeAd;
  }

  void handleClick() {
    notifyAdClicked();
  }

  void handleImpression() {
    notifyAdImpressed();
  }

  @Override
  public void destroy() {
    // Drops only the listener reference; the wrapped native ad stays reachable through
    // getNativeAd.
    listener = null;
  }

  @Override
  public void prepare(View view) {
    // Do nothing
  }

  @Override
  public void clear(View view) {
    // Do nothing
  }
}
