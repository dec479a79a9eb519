/*
 * Checks that an Avazu native ad request can be made and then creates the ad object that makes it.
 * loadNativeAd tests the placement id and view binder, then the ad unit id, then network
 * availability. It reports the first failure through mAdListenerAdapter and returns. When all
 * checks pass, it passes the inherited request fields to a new AvazuNativeAd, with fixed test ids
 * swapped in for debug builds.
 */
package com.dorroto.sdk.amberadsdk.natived.avazu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.PinkiePie;
import com.renrafen.lib.net.NetUtil;
import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.natived.base.AmberController;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.Map;

public class AvazuController extends AmberController {

    public AvazuController(int step, @NonNull Context context, @NonNull String amberAppId, @NonNull AmberViewBinder viewBinder, @NonNull Map<String, String> requestParams, @Nullable AmberNativeEventListener listener, int loadTimeout) {
        super(step, context, amberAppId, viewBinder, requestParams, listener, loadTimeout);
    }

    @Override
    public void loadNativeAd() {
        // A missing view binder is reported with the same "placementId is null" message as an
        // empty placement id, so the log does not tell the two apart.
        if(TextUtils.isEmpty(mSdkPlacementId) || viewBinder == null){
            AmberAdLog.w("avazu native placementId is null");
            mAdListenerAdapter.onNativeAdFailed("placementId is null");
            return;
        }

        if(TextUtils.isEmpty(mAmberAdUnitId)){
            AmberAdLog.w("avazu adUnitId is null");
            mAdListenerAdapter.onNativeAdFailed("adUnitId is null");
            return;
        }
        if(!NetUtil.hasNetWork(context)){
            AmberAdLog.w("the network is unavailable");
            mAdListenerAdapter.onNativeAdFailed("the network is unavailable");
            return;
        }
        // Local copies let the DEBUG flag swap in the fixed test ids without touching the
        // configured fields.
        String appId = mSdkAppId;
        String placementId = mSdkPlacementId;
        if (AmberAdSdkImpl.DEBUG) {
            appId = "amber_avazu_api_test";
            placementId = "amber_avazu_api_test";
        }
        new AvazuNativeAd(step,context, mAmberAppId, mAmberAdUnitId, appId, placementId, viewBinder, mAdListenerAdapter, loadMethod,activityContext);
        PinkiePie.DianePie();
    }
}
