/*
 * Concrete MoPub controller whose factory returns a plain MopubBannerAd. All validation, placement
 * choice and MoPub initialization stay in the base class.
 */
package com.dorroto.sdk.amberadsdk.banner.mopub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MopubBannerController extends BaseMopubBannerController {

    public MopubBannerController(int step,
                                      @NonNull Context context, @NonNull String amberAdUnitId,
                                      @NonNull Map<String, String> adUnitIdMap,
                                      @Nullable AmberBannerAdListener l, int loadType, int bannerFormat,
                                      ViewGroup bannerContainer) {
        // The arguments are reordered to bannerFormat and then bannerContainer, to match the base
        // constructor's signature.
        super(step, context, amberAdUnitId, adUnitIdMap, l, loadType, bannerFormat, bannerContainer);
    }

    @Override
    MopubBannerAd getMopubBannerAd(int step,
                                   @NonNull Context context,
                                   @NonNull String amberAppId, @NonNull String amberAdUnitId,
                                   @NonNull String sdkAppId, @NonNull String sdkPlacementId,
                                   @NonNull AmberBannerAdListener l, int loadMethod, int bannerFormat,
                                   WeakReference<Context> activityContext) {
        // Uses the this.context field instead of the context parameter. In the base loadBannerAd
        // call both are the same field.
        return new MopubBannerAd(step, this.context,
                amberAppId, amberAdUnitId, sdkAppId, sdkPlacementId, l, loadMethod, bannerFormat,
                activityContext);
    }
}
