/*
 * Fills a native ad from a FlowAdData passed in at construction, so the ad content comes from that
 * object and not from a network SDK. loadNativeAd checks the ad unit id, the placement id, the
 * flow data and the network, in that order. It fails through mAdListenerAdapter on the first
 * problem. It then creates a FlowNativeAd and copies the image URLs and jump link straight from
 * the data. The title, description and call-to-action come from the FlowMsg parsed out of that
 * data.
 */
package com.dorroto.sdk.amberadsdk.natived.flow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.data.FlowAdData;
import com.dorroto.sdk.amberadsdk.data.FlowMsg;
import com.dorroto.sdk.amberadsdk.natived.base.AmberController;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.FlowAdUtils;

import java.util.Map;

public class FlowController extends AmberController {

	/**
	 * Source of all ad content; it may be null, and loadNativeAd reports that as a failure before
	 * any ad object is made.
	 */
	private FlowAdData mFlowAdData;

	public FlowController(int step, @NonNull Context context, @NonNull String amberAppId,
						  @Nullable AmberViewBinder viewBinder, @NonNull Map<String, String> requestParams,
						  @Nullable AmberNativeEventListener listener, int loadTimeout, FlowAdData flowAdData) {
		super(step, context, amberAppId, viewBinder, requestParams, listener, loadTimeout);
		mFlowAdData = flowAdData;
	}

	@Override
	protected boolean isNeedHandleTimeOut() {
		return false;
	}

	@Override
	public void loadNativeAd() {
		if(TextUtils.isEmpty(mAmberAdUnitId)){
			AmberAdLog.w("flow adUnitId is null");
			mAdListenerAdapter.onNativeAdFailed("adUnitId is null");
			return;
		}
		if(TextUtils.isEmpty(mSdkPlacementId)) {
			AmberAdLog.w("flow native placementId is null");
			mAdListenerAdapter.onNativeAdFailed("placementId is null");
			return;
		}
		if(null == mFlowAdData){
			AmberAdLog.w("FlowAdData is null");
			mAdListenerAdapter.onNativeAdFailed("Flow ad data is null");
			return;
		}
		// The network check goes through FlowAdUtils.checkNetworkCanUse here, where the Avazu
		// controller uses NetUtil.hasNetWork.
		if(!FlowAdUtils.checkNetworkCanUse(context)){
			AmberAdLog.w("the network is unavailable");
			mAdListenerAdapter.onNativeAdFailed("the network is unavailable");
			return;
		}
		FlowNativeAd nativeAd = new FlowNativeAd(step,context, mAmberAppId, mAmberAdUnitId, mSdkAppId, mSdkPlacementId, viewBinder,
				mAdListenerAdapter, loadMethod,activityContext);
		nativeAd.setIconImageUrl(mFlowAdData.getIconImg());
		nativeAd.setMainImageUrl(mFlowAdData.getMainImg());
		nativeAd.setJumpLink(mFlowAdData.getJumpLink());
		FlowMsg flowMsg = FlowAdUtils.parseFlowMsgFromFlowAdData(mFlowAdData);
		// When parsing yields no FlowMsg, the ad keeps its images and jump link, and its title,
		// description and call-to-action stay unset.
		if(null != flowMsg){
			nativeAd.setTitle(flowMsg.getTitle());
			nativeAd.setDescription(flowMsg.getDesc());
			nativeAd.setCallToAction(flowMsg.getCallToAction());
		}
		PinkiePie.DianePie();
	}
}
