/*
 * Chooses the AdMob app and placement ids, initializes MobileAds, and creates an
 * AdmobRewardVideoAd wired to this controller's adapter listener. In DEBUG both ids are replaced
 * by one fixed test id. Initialization uses the app id when present and the context alone
 * otherwise. An empty placement id is checked only after that, so MobileAds is initialized even
 * when the load then fails with "placementId is null".
 */
package com.dorroto.sdk.amberadsdk.reward.video.admob;

import android.content.Context;
import android.text.TextUtils;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.AmberAdSdkImpl;
import com.dorroto.sdk.amberadsdk.reward.video.base.AmberRewardVideoControl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.video.base.AmberRewardVideoAdListener;
import com.google.android.gms.ads.MobileAds;

import java.util.Map;

public class AdmobRewardVideoController extends AmberRewardVideoControl {

	public AdmobRewardVideoController(int step, Context context, String amberAppId, Map<String, String> requestParams,
									  AmberRewardVideoAdListener adListener) {
		super(step, context, amberAppId, requestParams, adListener);
	}

	@Override
	public void loadAd() {
		String appId = mSdkAppId;
		String placementId = mSdkPlacementId;
		if (AmberAdSdkImpl.DEBUG) {
			appId = "ca-app-pub-0000000000000000~0000000000";
			// The placement id takes the same value as the app id in this branch.
			placementId = appId;
		}
		if (TextUtils.isEmpty(appId)) {
			MobileAds.initialize(context);
		} else {
			MobileAds.initialize(context, appId);
		}
		if (TextUtils.isEmpty(placementId)) {
			AmberAdLog.w("admob placementId is null");
			mAdListenerAdapter.onError("placementId is null");
			return;
		}
		new AdmobRewardVideoAd(step, context, mAmberAppId, mAmberAdUnitId, appId, placementId, mAdListenerAdapter,
				activityContext);
		PinkiePie.DianePie();
	}
}
