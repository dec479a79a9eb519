/*
 * Starts an AdMob banner load from the placements configured for the controller. loadBannerAd
 * first initializes the Mobile Ads SDK, using the network app ID when there is one. It then either
 * reports a missing placement ID through the listener adapter or creates an AdmobBannerAd, whose
 * constructor builds its AdView.
 */
package com.dorroto.sdk.amberadsdk.banner.admob;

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
import com.google.android.gms.ads.MobileAds;

import java.util.Map;

public class AdmobBannerController extends AmberBannerController {
    public AdmobBannerController(int step, @NonNull Context context, @NonNull String amberAppId,
                                 @NonNull Map<String, String> amberPlacements, @Nullable AmberBannerAdListener listener, int loadMethod, int bannerSize,
                                 ViewGroup container) {
        // The base constructor takes container before bannerSize, which is the reverse of this
        // constructor's order.
        super(step, context, amberAppId, amberPlacements, listener, loadMethod, container,bannerSize);
    }

    @Override
    public void loadBannerAd() {
        String admob_banner_appId = mSdkAppId;
        String admob_banner_placementId = mSdkPlacementId;
        // In DEBUG builds, fixed IDs replace the configured ones before any initialization.
        if (AmberAdSdkImpl.DEBUG) {
            admob_banner_appId = "ca-app-pub-0000000000000000~0000000000";
            admob_banner_placementId = "ca-app-pub-0000000000000000~0000000000";
        }
        // An empty or null app ID falls back to the no-argument initialize.
        if (!TextUtils.isEmpty(admob_banner_appId)) {
            MobileAds.initialize(context, admob_banner_appId);
        } else {
            MobileAds.initialize(context);
        }

        // With no placement ID, no ad object is created and the error goes straight to
        // mAdListenerAdapter.
        if (TextUtils.isEmpty(admob_banner_placementId)) {
            AmberAdLog.w("admob placementId is null");
            mAdListenerAdapter.onError("placementId is null");
        } else {
            // activityContext fills the ad's last parameter, its WeakReference<Context>.
            new AdmobBannerAd(step, context, mAmberAppId, mAmberAdUnitId, admob_banner_appId,admob_banner_placementId, mAdListenerAdapter, loadMethod, bannerSize, activityContext);
            PinkiePie.DianePie();
        }
    }
}
