/*
 * Controls a flow interstitial request built from the FlowAdData supplied at construction.
 * loadInterstitialAd checks, in order, the placement id, the presence of that data and network
 * availability. The first failure is reported through the listener adapter and ends the call; only
 * when all checks pass is a FlowInterstitialAd created with the data.
 */
package com.dorroto.sdk.amberadsdk.interstitial.flow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.data.FlowAdData;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialControl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.FlowAdUtils;

import java.util.Map;

public class FlowInterstitialControl extends AmberInterstitialControl {
    /**
     * Ad content supplied by the caller. It may be null, and loadInterstitialAd turns that case
     * into an error.
     */
    private FlowAdData mFlowAdData;
    public FlowInterstitialControl(int step,@NonNull Context context,
                            @NonNull String amberPlacementId,
                            @NonNull Map<String, String> paramsMap,
                            @Nullable AmberInterstitialAdListener amberInterstitialAdListener,
                            int loadAdMethod,
                            FlowAdData flowAdData) {
        super(step,context, amberPlacementId, paramsMap, amberInterstitialAdListener, loadAdMethod);
        mFlowAdData = flowAdData;
    }

    @Override
    protected boolean isNeedHandleTimeOut() {
        // Answers the base controller's question about timeout handling with no for this source.
        return false;
    }

    @Override
    public void loadInterstitialAd() {
        // The two field checks run before the network query. Each failure sends exactly one error
        // message and returns without building an ad.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("flow interstitial placementId is null");
            mAdListenerAdapter.onError("placementId is null");
            return;
        }
        if (mFlowAdData == null) {
            AmberAdLog.w("FlowAdData is null");
            mAdListenerAdapter.onError("FlowAdData is null");
            return;
        }
        if (!FlowAdUtils.checkNetworkCanUse(context)) {
            AmberAdLog.w("the network is unavailable");
            mAdListenerAdapter.onError("the network is unavailable");
            return;
        }
        // The FlowAdData is handed to the ad together with the controller's ids, listener adapter,
        // load method and activity context.
        FlowInterstitialAd flowInterstitialAd = new FlowInterstitialAd(step,
                context,
                mAmberAppId,
                mAmberAdUnitId,
                mSdkAppId,
                mSdkPlacementId,
                mAdListenerAdapter,
                loadMethod,
                activityContext,
                mFlowAdData);
        PinkiePie.DianePie();
    }
}
