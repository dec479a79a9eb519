/*
 * Entry point for IronSource banners. loadBannerAd rejects an empty placement id with an error
 * through the listener adapter. Otherwise it builds an IronsourceBannerAd from the controller's
 * inherited fields.
 */
package com.dorroto.sdk.amberadsdk.banner.ironsource;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.Map;

public class IronsourceBannerController extends AmberBannerController {

    public IronsourceBannerController(int step,
                                      @NonNull Context context, @NonNull String amberAdUnitId,
                                      @NonNull Map<String, String> adUnitIdMap,
                                      @Nullable AmberBannerAdListener l, int loadType, int bannerFormat,
                                      ViewGroup bannerContainer) {
        // The base constructor takes bannerContainer before bannerFormat, the reverse of this
        // constructor's parameter order.
        super(step, context, amberAdUnitId, adUnitIdMap, l, loadType, bannerContainer, bannerFormat);
    }

    @Override
    public void loadBannerAd() {
        // TextUtils.isEmpty covers both null and "", and in that case no ad object is created.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("ironsource placementId is null");
            mAdListenerAdapter.onError("placementId is null");
        } else {
            loadIronSourceBannerAd();
        }
    }

    private void loadIronSourceBannerAd() {
        // The ad is not kept. Its constructor runs initAd, and results reach the app only through
        // mAdListenerAdapter.
        new IronsourceBannerAd(step, context,
                mAmberAppId, mAmberAdUnitId, mSdkAppId, mSdkPlacementId, mAdListenerAdapter,
                loadMethod, bannerSize, activityContext);
        PinkiePie.DianePie();
    }
}
