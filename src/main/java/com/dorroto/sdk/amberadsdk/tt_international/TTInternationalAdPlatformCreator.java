package com.dorroto.sdk.amberadsdk.tt_international;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.tools.AppUtil;
import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.listener.InitError;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;
import com.dorroto.sdk.amberadsdk.utils.Utils;
import com.dorroto.sdk.amberadsdk.utils.privacy.AdPrivacyChecker;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTInternationalAdPlatformCreator extends AbstractAdPlatformCreator {

	@Override
	public int getAdVersionCode() {
		return Utils.getIntMetaData("LIB_AD_TT_INTERNATIONAL_VERSION_CODE");
	}

	@Override
	public synchronized void init(Context context, String appId, OnPlatformInitListener listener) {
		if (!mInit) {
			mInit = true;
			if (listener!= null) {
				listener.onInitStart();
			}

			if (TextUtils.isEmpty(appId)) {
				appId = AdConfigManager.getInstance().getAppId(getAdPlatformId());
			}
			if (TextUtils.isEmpty(appId)) {
				// With no app id from either source, mInit is reset so a later call can retry, and
				// the listener gets NO_APP_KEY.
				mInit = false;
				if (listener != null) {
					listener.onInitFailure(getAdPlatformId(), InitError.NO_APP_KEY);
				}
			} else {
				// In test mode, transformSdkAppId swaps the app id. GDPR is passed as 0 when the
				// user agreed to data collection and 1 otherwise.
				TTAdSdk.init(context,
						new TTAdConfig.Builder()
								.appId(transformSdkAppId(appId))
								.useTextureView(true)
								.appName(AppUtil.getAppName(context))
								.allowShowPageWhenScreenLock(true)
								.debug(AmberAdSdk.getInstance().isTestAd())
								.supportMultiProcess(false)
								.coppa(0)
								.setGDPR( AdPrivacyChecker.isAgreeAuthorizeDataCollection(context) ? 0 : 1)
								.build());
				if (listener != null) {
					listener.onInitSuccess(getAdPlatformId());
				}
			}
		}
	}

	@Override
	public IAdController createAdController(Context context, BaseAdConfig baseAdConfig) {
		if (!mInit) { // 未初始化
			return null;
		}

		// Test mode rebuilds interstitial (3) and banner (2) configs with fixed placement ids, and
		// the app id goes through transformSdkAppId again.
		if (AmberAdSdk.getInstance().isTestAd()) {
			switch (baseAdConfig.adTypeId) {
				case 3: // interstitial
					baseAdConfig = InterstitialAdConfig.newBuilder(baseAdConfig)
							.sdkAppId(transformSdkAppId(baseAdConfig.sdkAppId))
							.sdkPlacementId("901121375").build();
					break;
				case 2: // banner
					baseAdConfig = BannerAdConfig.newBuilder(baseAdConfig)
							.sdkAppId(transformSdkAppId(baseAdConfig.sdkAppId))
							.sdkPlacementId("945294191").build();
					break;
			}
		}

		try {
			return new TTInternationalController(context, baseAdConfig);
		} catch (AdException ignore) {
		}
		return null;
	}

	@Override
	public int getAdPlatformId() {
		return 50021;
	}

	@Override
	public String getAdPlatformName() {
		return "tt_international";
	}

	@Override
	public boolean isInit() {
		return mInit;
	}

	/**
	 * 测试模式下使用测试appId
	 */
	private static String transformSdkAppId(String sdkAppId) {
		return AmberAdSdk.getInstance().isTestAd() ? "YOUR_TT_APP_ID" : sdkAppId;
	}
}
