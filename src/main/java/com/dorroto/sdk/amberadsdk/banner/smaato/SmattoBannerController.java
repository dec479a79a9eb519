/*
 * Starts a Smaato banner request. If the placement id is present, it builds a SmattoBannerAd with
 * this controller's ids, listener adapter, load method, banner size and activity context; if not,
 * it reports an error through the listener adapter and stops.
 */
package com.dorroto.sdk.amberadsdk.banner.smaato;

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

public class SmattoBannerController extends AmberBannerController {

    /**
     * Unlike PubNativeBannerController, this constructor takes loadAdMethod before viewGroup; the
     * super call puts them back into the base order.
     */
    public SmattoBannerController(int step,
                                    @NonNull Context context,
                                    @NonNull String amberAppId,
                                    @NonNull Map<String, String> paramsMap,
                                    @Nullable AmberBannerAdListener amberBannerAdListener,
                                    int bannerSize,
                                    int loadAdMethod,
                                    ViewGroup viewGroup) {
        super(step,context, amberAppId, paramsMap, amberBannerAdListener, bannerSize, viewGroup, loadAdMethod);
    }

    @Override
    public void loadBannerAd() {
        // Only the placement id is checked here. The app id is passed on unchecked and may be
        // empty.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w("smatto placementId is null");
            mAdListenerAdapter.onError("placementId is null");
            return;
        }
        SmattoBannerAd smattoBannerAd = new SmattoBannerAd(step,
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
