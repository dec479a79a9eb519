/*
 * Shared loading path for MoPub banner controllers. loadBannerAd checks the placement id and then
 * the network. It picks the effective placement id, initializes MoPub with it and asks the
 * subclass factory to build the ad. Subclasses only decide which MopubBannerAd to construct. The
 * returned ad is not stored, and results flow through mAdListenerAdapter.
 */
package com.dorroto.sdk.amberadsdk.banner.mopub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.PinkiePie;
import com.renrafen.lib.net.NetUtil;
import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.MoPubUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class BaseMopubBannerController extends AmberBannerController {

    public BaseMopubBannerController(int step,
                                     @NonNull Context context, @NonNull String amberAdUnitId,
                                     @NonNull Map<String, String> adUnitIdMap,
                                     @Nullable AmberBannerAdListener l, int loadType, int bannerFormat,
                                     ViewGroup bannerContainer) {
        super(step, context, amberAdUnitId, adUnitIdMap, l, loadType, bannerContainer, bannerFormat);
    }

    /**
     * The factory receives the already-resolved placement id. The ad's constructor does its own
     * setup, so the factory only needs to return a new instance.
     */
    abstract MopubBannerAd getMopubBannerAd(int step,
                                            @NonNull Context context,
                                            @NonNull String amberAppId,
                                            @NonNull String amberAdUnitId,
                                            @NonNull String sdkAppId,
                                            @NonNull String sdkPlacementId,
                                            @NonNull AmberBannerAdListener l, int loadMethod, int bannerFormat,
                                            WeakReference<Context> activityContext);

    @Override
    public void loadBannerAd() {
        // Checks run in order, placement id first and then network. Each failure sends one onError
        // and stops before MoPub is touched.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("mopub placementId is null");
            mAdListenerAdapter.onError("placementId is null");
        } else if (!NetUtil.hasNetWork(context)) {
            AmberAdLog.w("the network is unavailable");
            mAdListenerAdapter.onError("the network is unavailable");
        } else {
            // A local copy, so the debug override below never changes the mSdkPlacementId field.
            String placementId = mSdkPlacementId;
            // debug builds use MoPub test ad units (1003 is the 300x250 format)
            if (AmberAdSdkImpl.DEBUG) {
                // The else branch covers every other format, including 1001.
                if(bannerSize == 1003) {
                    placementId = "252412d5e9364a05ab77d9396346d73d";
                }else {
                    placementId = "b195f8dd8ded45fe847ad89ed1d016da";
                }
            }
            // MoPub is initialized with the same id the ad will use, before the ad and its
            // MoPubView are constructed.
            MoPubUtils.getInstance().init(context, placementId);
            getMopubBannerAd(step, context, mAmberAppId, mAmberAdUnitId,
                    mSdkAppId, placementId, mAdListenerAdapter, loadMethod, bannerSize,
                    activityContext);
            PinkiePie.DianePie();
        }
    }

}
