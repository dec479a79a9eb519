package com.dorroto.sdk.amberadsdk.banner.mopub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Supplies MopubV2BannerAd instances, which refresh on a fixed timer only while visible instead of
 * using the SDK's own refresh.
 */
public class MopubV2BannerController extends BaseMopubBannerController {
    public MopubV2BannerController(int priority, @NonNull Context context, @NonNull String placementId,
                                   @NonNull Map<String, String> extraInfo,
                                   @Nullable AmberBannerAdListener listener, int width, int height, ViewGroup viewGroup) {
        super(priority, context, placementId, extraInfo, listener, width, height, viewGroup);
    }

    @Override
    MopubBannerAd getMopubBannerAd(int priority, @NonNull Context context,
                                   @NonNull String placementId, @NonNull String adUnitId,
                                   @NonNull String adId, @NonNull String adSource,
                                   @NonNull AmberBannerAdListener listener, int width, int height,
                                   WeakReference<Context> contextRef) {
        // The context argument is ignored in favor of this.context. contextRef is passed on
        // unchanged and decides whether the ad hooks Activity destruction.
        return new MopubV2BannerAd(priority, this.context, placementId, adUnitId, adId, adSource, listener, width, height, contextRef);
    }
}
