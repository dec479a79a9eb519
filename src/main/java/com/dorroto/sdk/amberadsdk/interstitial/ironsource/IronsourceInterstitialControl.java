/*
 * Checks that an IronSource placement id is present and, if so, builds an IronsourceInterstitialAd
 * with this controller's ids, listener adapter, load method and activity context. A missing id is
 * reported through the listener adapter and nothing is built.
 */
package com.dorroto.sdk.amberadsdk.interstitial.ironsource;

import android.content.Context;
import android.text.TextUtils;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialControl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.Map;

public class IronsourceInterstitialControl extends AmberInterstitialControl {
    /**
     * Unlike the banner controllers, there is no banner size or view group; the interstitial base
     * takes only step, context, placement id, params, listener and load method.
     */
    public IronsourceInterstitialControl(int step,
                                    Context context,
                                    String amberPlacementId,
                                    Map<String, String> paramsMap,
                                    AmberInterstitialAdListener amberInterstitialAdListener,
                                    int loadAdMethod) {
        super(step,context, amberPlacementId, paramsMap, amberInterstitialAdListener, loadAdMethod);
    }


    @Override
    public void loadInterstitialAd() {
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("ironsource placementId is null");
            mAdListenerAdapter.onError("placementId is null");
            return;
        }
        // Constructing the ad initializes IronSource and registers the relay. If activityContext
        // holds no Activity, the ad reports "activity is null" through mAdListenerAdapter straight
        // away.
        IronsourceInterstitialAd ironsourceInterstitialAd = new IronsourceInterstitialAd(step,
                context,
                mAmberAppId,
                mAmberAdUnitId,
                mSdkAppId,
                mSdkPlacementId,
                mAdListenerAdapter,
                loadMethod,
                activityContext);
        PinkiePie.DianePie();

    }
}
