/*
 * Base for rewarded video controllers that can be linked into a chain, each reading its ids from
 * the request parameters. Each controller's ads report through the inner AdapterEventListener.
 * That listener forwards events to the optional outer listener and sends analytics. Each load is
 * settled by the first of success, error, or the SerialTimeOut built with 15000 and started at the
 * first request. On error or timeout, the outer listener gets onError only when no next controller
 * is set.
 */
package com.dorroto.sdk.amberadsdk.reward.video.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;
import com.dorroto.sdk.amberadsdk.helper.SerialTimeOut;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.video.base.AmberRewardVideoAd;
import com.dorroto.sdk.amberadsdk.video.base.AmberRewardVideoAdListener;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class AmberRewardVideoControl {


	/**
	 * Optional outer listener; every forward checks it for null first.
	 */
	@Nullable
	private AmberRewardVideoAdListener mAdListener;

	/**
	 * Holds the application context, so the controller does not keep the caller's activity; the
	 * context passed in is kept only weakly in activityContext.
	 */
	protected final Context context;

	@NonNull
	protected final String mAmberAppId;

	/**
	 * This and the other id fields come from Map.get, which returns null for a missing key despite
	 * the annotation. Subclasses test them with TextUtils.isEmpty, which treats null as empty.
	 */
	@NonNull
	protected final String mSdkAppId;

	@NonNull
	protected final String mAmberAdUnitId;

	@NonNull
	protected final String mSdkPlacementId;

	protected final int step;

	@NonNull
	protected final AdapterEventListener mAdListenerAdapter;

	protected final WeakReference<Context>	activityContext;

	/**
	 * Amber ad object.
	 */
	private AmberRewardVideoAdImpl amberRewardVideoAd;

	/**
	 * 失败则开始请求 mNextAdController
	 */
	private AmberRewardVideoControl mNextAdController;

	public AmberRewardVideoControl getNextAdController() {
		return mNextAdController;
	}

	public boolean isNextAdController() {
		return mNextAdController != null;
	}

	protected AmberRewardVideoControl(int step, @NonNull Context context, @NonNull String amberAppId, @NonNull Map<String, String> requestParams,
			@Nullable AmberRewardVideoAdListener listener) {
		this.context = context.getApplicationContext();
		this.mAdListener = listener;
		this.mAmberAppId = amberAppId;
		this.mSdkAppId = requestParams.get("ad_extras_key_app_id");
		this.mAmberAdUnitId = requestParams.get("ad_extras_key_unit_id");
		this.mSdkPlacementId = requestParams.get("ad_extras_key_placement_id");
		this.step = step;
		mAdListenerAdapter = new AdapterEventListener();
		activityContext = new WeakReference<>(context);
	}

	/**
	 * Returns the controller just linked so calls can be chained:
	 * a.nextAdController(b).nextAdController(c) links a to b and b to c.
	 */
	public AmberRewardVideoControl nextAdController(@NonNull AmberRewardVideoControl control) {
		mNextAdController = control;
		return mNextAdController;
	}

	public abstract void loadAd();

	public class AdapterEventListener extends AmberRewardVideoAdListener {

		private SerialTimeOut serialTimeOut = new SerialTimeOut(15000);

		private String _TAG;

		/**
		 * Set by the first load result, success or error; any later result is ignored.
		 */
		private volatile boolean hasOnLoadResultCallback = false;

		/**
		 * Makes the start time, request analytics and timeout set up once, on the first
		 * onAdRequest.
		 */
		private volatile boolean hasOnAdRequestCallback = false;

		protected AdapterEventListener() { }

		private void log(String message) {
			AmberAdLog.v(_TAG + " " +message);
		}

		@Override
		public void onAdClicked(AmberRewardVideoAd ad) {
			log("onAdClicked");
			if (null != mAdListener) {
				mAdListener.onAdClicked(ad);
			}
			((AmberRewardVideoAdImpl)ad).analyticsAdapter.sendAdClick();
		}

		@Override
		public void onAdClose(AmberRewardVideoAd ad) {
			log("onAdClose");
			if (null != mAdListener) {
				mAdListener.onAdClose(ad);
			}
		}

		@Override
		public void onAdLoaded(AmberRewardVideoAd ad) {
			log("onAdLoaded");

			// A success that arrives after the timeout has fired is dropped: the timeout has
			// already run loadNextChainAd, so the outer listener never sees it.
			if(hasOnLoadResultCallback){
				return;
			}
			hasOnLoadResultCallback = true;
			if(serialTimeOut.isTimeOut()){
				return;
			}
			serialTimeOut.serialNotify();
			if (null != mAdListener) {
				// The fill event is sent only when an outer listener exists.
				mAdListener.onAdLoaded(ad);
				((AmberRewardVideoAdImpl)ad).analyticsAdapter.sendAdFill(true);
			}

		}

		@Override
		public void onAdRequest(AmberRewardVideoAd ad) {
			// _TAG is set here, so log lines written before the first onAdRequest start with
			// "null".
			_TAG = ad.getClass().getSimpleName();
			log("onAdRequest");
			if (hasOnAdRequestCallback){
				return;
			}
			hasOnAdRequestCallback = true;
			final AmberRewardVideoAdImpl mAd = (AmberRewardVideoAdImpl) ad;
			// Overwrites the start time the ad itself set in loadAd with the adapter's own request
			// time.
			mAd.startRequestTime = System.currentTimeMillis();
			mAd.analyticsAdapter.sendAdRequest();
			if (null != mAdListener) {
				mAdListener.onAdRequest(mAd);
			}

			// The timeout passes the ad's analytics adapter, which makes loadNextChainAd record
			// and report "error_timeout" instead of errorMsg.
			serialTimeOut.serialCheckTimeOut(new SerialTimeOut.OnTimeOutListener() {
				@Override
				public void onTimeOut() {
					loadNextChainAd((mAd == null) ? null : mAd.analyticsAdapter);
				}
			});
		}

		@Override
		public void onError(String error) {
			log("onAdError "+error);
			if(hasOnLoadResultCallback){
				return;
			}
			hasOnLoadResultCallback = true;
			// Kept so loadNextChainAd can pass it to the outer listener when no next controller is
			// set.
			errorMsg = error;
			if(serialTimeOut.isTimeOut()){
				return;
			}
			serialTimeOut.serialNotify();
			loadNextChainAd(null);
		}

		@Override
		public void onRewarded(AmberRewardVideoAd ad) {
			log("onRewarded");
			if (null != mAdListener) {
				mAdListener.onRewarded(ad);
			}
			((AmberRewardVideoAdImpl)ad).analyticsAdapter.sendAdRewarded();
		}

		@Override
		public void onVideoCompleted(AmberRewardVideoAd ad) {
			log("onVideoCompleted");
			if (null != mAdListener) {
				mAdListener.onVideoCompleted(ad);
			}
		}

		@Override
		public void onVideoStarted(AmberRewardVideoAd ad) {
			log("onVideoStarted");
			if (null != mAdListener) {
				mAdListener.onVideoStarted(ad);
			}
			((AmberRewardVideoAdImpl)ad).analyticsAdapter.sendAdImpression();
		}

		/**
		 * 失败的广告加载信息
		 */
		private String errorMsg = "";

		/**
		 * Example without a next controller: a timeout sends "error_timeout" to analytics and to
		 * the outer listener, while an ad error "3" reaches the outer listener as "3".
		 */
		private void loadNextChainAd(AdEventAnalyticsAdapter analyticsAdapter){
			if(isNextAdController()){
				PinkiePie.DianePie();
			}else{
				String msg = "";
				if(null != analyticsAdapter){
					analyticsAdapter.sendTimeoutAdError("error_timeout");
					msg = "error_timeout";
				}else{
					msg = errorMsg;
				}
				if (null != mAdListener) {
					mAdListener.onError(msg);
				}
			}
		}
	}
}
