/*
 * Banner controller whose only change is the ad factory. It creates MopubV2BannerAd objects, so
 * banners loaded through it reload on a 30-second timer only while they are viewable. The
 * constructor passes every argument to the base controller unchanged.
 */
package com.dorroto.sdk.amberadsdk.banner.mopub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MopubV2BannerController extends BaseMopubBannerController {
    public MopubV2BannerController(int step, @NonNull Context context, @NonNull String amberAdUnitId,
                                   @NonNull Map<String, String> adUnitIdMap,
                                   @Nullable AmberBannerAdListener listener, int loadType, int bannerFormat, ViewGroup bannerContainer) {
        super(step, context, amberAdUnitId, adUnitIdMap, listener, loadType, bannerFormat, bannerContainer);
    }

    /**
     * Builds the V2 ad from the controller's own context field rather than the context argument.
     * contextRef is passed through so the ad can detect an Activity and register its destroy
     * cleanup.
     */
    @Override
    MopubBannerAd getMopubBannerAd(int step, @NonNull Context context,
                                   @NonNull String amberAppId, @NonNull String amberAdUnitId,
                                   @NonNull String sdkAppId, @NonNull String sdkPlacementId,
                                   @NonNull AmberBannerAdListener listener, int loadMethod, int bannerFormat,
                                   WeakReference<Context> contextRef) {
        return new MopubV2BannerAd(step, this.context, amberAppId, amberAdUnitId, sdkAppId, sdkPlacementId, listener, loadMethod, bannerFormat, contextRef);
    }
}
