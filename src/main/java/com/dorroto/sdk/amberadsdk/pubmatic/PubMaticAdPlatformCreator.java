package com.dorroto.sdk.amberadsdk.pubmatic;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;
import com.dorroto.sdk.amberadsdk.utils.Utils;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Platform creator for the OpenWrap SDK. Init runs at most once per instance, because mInit is set
 * before any work and never cleared here.
 */
public class PubMaticAdPlatformCreator extends AbstractAdPlatformCreator {

	@Override
	public int getAdVersionCode() {
		return Utils.getIntMetaData("LIB_AD_PUBMATIC_VERSION_CODE");
	}

	@Override
	public void init(Context context, String appId, OnPlatformInitListener listener) {
		if (!mInit) {
			mInit = true;
			if (listener!= null) {
				listener.onInitStart();
			}
			// Verbose SDK logging is turned on only while the ad SDK is in test mode.
			OpenWrapSDK.setLogLevel(
					AmberAdSdk.getInstance().isTestAd() ? OpenWrapSDK.LogLevel.Debug : OpenWrapSDK.LogLevel.Off
			);

			POBApplicationInfo applicationInfo = new POBApplicationInfo();
			try {
				applicationInfo.setStoreURL(
						new URL("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			OpenWrapSDK.setApplicationInfo(applicationInfo);
			if (listener != null) {
				listener.onInitSuccess(getAdPlatformId());
			}
		}
	}

	@Override
	public IAdController createAdController(Context context, BaseAdConfig baseAdConfig) {
		// In test mode, interstitial (3) and banner (2) configs are rebuilt with fixed app and
		// placement ids. Other ad types pass through unchanged.
		if (AmberAdSdk.getInstance().isTestAd()) {
			switch (baseAdConfig.adTypeId) {
				case 3: // interstitial
					baseAdConfig = InterstitialAdConfig.newBuilder(baseAdConfig)
							.sdkAppId("YOUR_PUBMATIC_APP_ID")
							.sdkPlacementId("1165,OpenWrapInterstitialAdUnit").build();
					break;
				case 2: // banner
					baseAdConfig = BannerAdConfig.newBuilder(baseAdConfig)
							.sdkAppId("YOUR_PUBMATIC_APP_ID")
							.sdkPlacementId("1165,OpenWrapBannerAdUnit").build();
					break;
			}
		}

		// Returns null when the controller rejects the config, so callers must handle null.
		try {
			return new PubMaticController(context, baseAdConfig);
		} catch (AdException ignore) {
		}
		return null;
	}

	@Override
	public int getAdPlatformId() {
		return 50023;
	}

	@Override
	public String getAdPlatformName() {
		return "pubmatic";
	}
}
