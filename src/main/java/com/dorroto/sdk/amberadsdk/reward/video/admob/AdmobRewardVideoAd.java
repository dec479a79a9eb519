/*
 * Wraps the Google Mobile Ads rewarded video instance as an AmberRewardVideoAdImpl. The
 * constructor runs initAd, which gets the instance for the application context and registers a
 * listener. That listener turns each SDK event into a call on mAdListener, which is the
 * controller's adapter. Load success and load failure share the inherited hasCallback flag, so
 * once one of them has been forwarded the other is dropped. loadAd records the request start time,
 * picks the request extras from the user's data-collection consent, and reports onAdRequest.
 */
package com.dorroto.sdk.amberadsdk.reward.video.admob;

import android.content.Context;
import android.os.Bundle;

import com.PinkiePie;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.dorroto.sdk.amberadsdk.reward.video.base.AmberRewardVideoAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.video.base.AmberRewardVideoAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;

public class AdmobRewardVideoAd extends AmberRewardVideoAdImpl {

	/**
	 * Prefix for this class's log messages.
	 */
	private final String TAG = AdmobRewardVideoAd.class.getSimpleName() + ":";

	/**
	 * Assigned in initAd during construction; destroy, isAdLoad and showAd dereference it without
	 * a null check, so they depend on initAd having run.
	 */
	private RewardedVideoAd mRewardedVideoAd;

	public AdmobRewardVideoAd(int step, Context context, String amberAppId, String amberAdUnitId,
							  String sdkAppId, String sdkPlacementId, AmberRewardVideoAdListener adListener,
							  WeakReference<Context> activityContext) {
		super(step, context, amberAppId, amberAdUnitId, sdkAppId, sdkPlacementId, adListener, activityContext);
		initAd();
	}

	@Override
	public void destroy() {
		mRewardedVideoAd.destroy();
	}

	@Override
	public int getPlatform() {
		return 50002;
	}

	@Override
	public String getPlatformName() {
		return "admob_rewardvideo";
	}

	@Override
	protected void initAd() {
		AmberAdLog.v(TAG + " initAd");
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
		mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewarded(RewardItem rewardItem) {
				mAdListener.onRewarded(AdmobRewardVideoAd.this);
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
				// The SDK's "left application" event is forwarded as a click, which the adapter
				// also records in analytics.
				mAdListener.onAdClicked(AdmobRewardVideoAd.this);
			}

			@Override
			public void onRewardedVideoAdClosed() {
				mAdListener.onAdClose(AdmobRewardVideoAd.this);
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				// hasCallback is shared with onRewardedVideoAdLoaded, so a load that arrives after
				// a failure, or a failure after a load, is not forwarded.
				if (!hasCallback) {
					hasCallback = true;
                    mAdListener.onError(String.valueOf(errorCode));
                    analyticsAdapter.sendAdError(String.valueOf(errorCode));
                }
			}

			@Override
			public void onRewardedVideoAdLoaded() {
				if(!hasCallback){
					hasCallback = true;
					mAdListener.onAdLoaded(AdmobRewardVideoAd.this);
				}
			}

			@Override
			public void onRewardedVideoAdOpened() {

			}

			@Override
			public void onRewardedVideoStarted() {
				mAdListener.onVideoStarted(AdmobRewardVideoAd.this);
			}

			@Override
			public void onRewardedVideoCompleted() {
				mAdListener.onVideoCompleted(AdmobRewardVideoAd.this);
			}
		});

	}

	@Override
	public boolean isAdLoad() {
		return mRewardedVideoAd.isLoaded();
	}

	@Override
	protected void loadAd() {
		AmberAdLog.v(TAG + " loadAd");
		startRequestTime = System.currentTimeMillis();
		// If the user refused data collection, the extras carry "npa" set to "1", which in the
		// AdMob API asks for non-personalized ads.
		if(PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)){
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
		} else {
			new AdRequest.Builder()
					.build();
		}
		AmberAdLog.i(TAG + " placementId = "+mSdkPlacementId);
		PinkiePie.DianePie();
		// The adapter's onAdRequest resets the start time, sends the request event and starts the
		// chain timeout.
		mAdListener.onAdRequest(this);
	}

	@Override
	public void showAd() {
		// Nothing happens unless the SDK reports the video as loaded.
		if(mRewardedVideoAd.isLoaded()){
			PinkiePie.DianePie();
		}
	}
}
