package com.criteo.publisher.advancednative;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Gives the Criteo MoPub mediation adapter access to some internal API.
 *
 * Internal class, must not be used.
 */
public class NativeInternalForMoPub {

  /**
   * Wraps a {@link CriteoNativeRenderer} so that an AdChoices overlay is rendered in the native ad.
   *
   * @param renderer Delegate native renderer to wrap
   * @return A new {@link CriteoNativeRenderer} that adds an AdChoices overlay over the
   *         delegated renderer.
   */
  @NonNull
  public static CriteoNativeRenderer wrapWithAdChoices(@NonNull CriteoNativeRenderer renderer) {
    // Builds a new wrapper on every call, so wrapping twice stacks two overlays.
    return new AdChoiceOverlayNativeRenderer(renderer);
  }

  /**
   * Public API for internal usage.
   *
   * Register a renderer to this ad so it can be in charge of its rendering.
   *
   * @param ad Ad to set renderer
   * @param renderer Custom renderer
   */
  public static void setRenderer(@NonNull CriteoNativeAd ad, @Nullable CriteoNativeRenderer renderer) {
    // A null renderer is passed straight to the ad, not rejected here.
    ad.setRenderer(renderer);
  }

}
