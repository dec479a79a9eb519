/*
 * Checks that the PubNative app id and placement id are both present, then initializes the
 * PubNative SDK with the app id and the Application. It then builds a PubNativeBannerAd that
 * shares this controller's listener adapter, load method, banner size and activity context. A
 * missing id ends the call with an error on the listener adapter before anything is initialized.
 */
package com.dorroto.sdk.amberadsdk.banner.pubnative;

import android.app.Application;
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

import net.pubnative.lite.sdk.PNLite;

/**
 * Using api of PubNative to request and handle Banner.
 */

public class PubNativeBannerController extends AmberBannerController {

    public PubNativeBannerController(int step, @NonNull Context context,
                                      @NonNull String amberPlacementId,
                                      @NonNull Map<String, String> paramsMap,
                                      @Nullable AmberBannerAdListener amberBannerAdListener,
                                      int bannerSize,
                                      ViewGroup viewGroup,
                                      int loadAdMethod) {
        super(step,context, amberPlacementId, paramsMap, amberBannerAdListener, bannerSize, viewGroup, loadAdMethod);
    }


    @Override
    public void loadBannerAd() {
        // The app id is checked first, so when both ids are missing the error reported is the
        // appId one.
        if (TextUtils.isEmpty(mSdkAppId)) {
            AmberAdLog.w("pubnative appId is null");
            mAdListenerAdapter.onError("appId is null");
            return;
        }
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("pubnative placementId is null");
            mAdListenerAdapter.onError("placementId is null");
            return;
        }
        // The cast requires the application context to be an Application instance; otherwise a
        // ClassCastException is thrown.
        PNLite.initialize(mSdkAppId, (Application) context.getApplicationContext());
        // The ad's constructor builds its view and lifecycle hook immediately. mAdListenerAdapter
        // is passed as its listener, so the ad's results come back through this controller.
        PubNativeBannerAd pubNativeBannerAd = new PubNativeBannerAd(
                step,
                context,
                mAmberAppId,
                mAmberAdUnitId,
                mSdkAppId,
                mSdkPlacementId,
                mAdListenerAdapter,
                loadMethod,
                bannerSize,
                activityContext);
        PinkiePie.DianePie();
    }
}
