/*
 * Facebook step of the banner chain. It checks the placement id, adds a prefix to it in debug
 * builds, and builds a FacebookBannerAd wired to mAdListenerAdapter. The ad's events therefore
 * pass through the base controller's serial or parallel logic.
 */
package com.dorroto.sdk.amberadsdk.banner.facebook;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerController;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.Map;

public class FacebookBannerController extends AmberBannerController {

    public FacebookBannerController(int step, @NonNull Context context, @NonNull String amberAppId, @NonNull Map<String, String> dataParams,
                              @Nullable AmberBannerAdListener amberAdListener, int loadMethod, int bannerSize, ViewGroup containerView) {
        // This constructor takes bannerSize before containerView and passes them to super in the
        // reverse order.
        super(step, context, amberAppId, dataParams, amberAdListener,loadMethod,  containerView, bannerSize);
    }

    @Override
    public void loadBannerAd() {
        // A null or empty id is reported through the adapter like any load failure, so the chain
        // reacts as it does to a failed request.
        if(TextUtils.isEmpty(mSdkPlacementId)){
            AmberAdLog.w("facebook placementId is null");
            mAdListenerAdapter.onError("placementId is null");
            return;
        }

        String tempPlacementId = mSdkPlacementId;
        if(AmberAdSdkImpl.DEBUG){
            // The prefix is applied only when AmberAdSdkImpl.DEBUG is set; the stored
            // mSdkPlacementId is left unchanged.
            tempPlacementId = "IMG_16_9_APP_INSTALL#" + tempPlacementId;
        }

        // The ad instance is not kept; it is reached only through the listener callbacks it fires.
        new FacebookBannerAd(step, context, mAmberAppId, mAmberAdUnitId, mSdkAppId, tempPlacementId,
                mAdListenerAdapter, loadMethod, bannerSize, activityContext);
        PinkiePie.DianePie();
    }
}
