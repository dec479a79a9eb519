package com.dorroto.sdk.amberadsdk.ad.controller;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract;
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter;
import com.dorroto.sdk.amberadsdk.excetion.AdException;

/**
 * A platform's controller: holds the config it was made for and the listeners its ads report to;
 * each platform's loadAd creates the ad class for the config's type.
 */
public abstract class BaseAdController implements IAdController {

    private static Context sAppContext;

    protected final Context mOriginContext;
    protected final BaseAdConfig mAdConfig;
    protected final int mAdPlatformId;
    protected final int mAdTypeId;
    protected final String mSdkAppId;
    protected final String mSdkPlacementId;
    private double mEcpm;
    protected AdLifecycleListenerContract.LoadListener mLoadListener = EMPTY_LOAD_LISTENER;
    protected AdLifecycleListenerContract.InteractionListener mInteractionListener = EMPTY_INTERACTION_LISTENER;

    public BaseAdController(Context context, BaseAdConfig adConfig) throws AdException {
        if (context == null || adConfig == null) {
            throw new AdException("context or config is null");
        }
        sAppContext = context.getApplicationContext();
        mOriginContext = context;
        mAdConfig = adConfig;
        mAdPlatformId = adConfig.adPlatformId;
        mAdTypeId = adConfig.adTypeId;
        mSdkAppId = adConfig.sdkAppId;
        mSdkPlacementId = adConfig.sdkPlacementId;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public int getAdPlatformId() {
        return mAdPlatformId;
    }

    @Override
    public String getAdPlatformName() {
        return AdPlatformNameGetter.getPlatformName(mAdPlatformId);
    }

    /** The eCPM (USD per thousand impressions) the platform tells for its ad; 0 when it tells none. */
    public double getEcpm() {
        return mEcpm;
    }

    public void setEcpm(double ecpm) {
        mEcpm = ecpm;
    }

    @Override
    public BaseAdConfig getAdConfig() {
        return mAdConfig;
    }

    @Override
    public AdLifecycleListenerContract.LoadListener getAdLoadListener() {
        return mLoadListener;
    }

    @Override
    public void setAdLoadListener(AdLifecycleListenerContract.LoadListener listener) {
        mLoadListener = listener == null ? EMPTY_LOAD_LISTENER : listener;
    }

    @Override
    public AdLifecycleListenerContract.InteractionListener getAdInteractionListener() {
        return mInteractionListener;
    }

    @Override
    public void setAdInteractionListener(AdLifecycleListenerContract.InteractionListener listener) {
        mInteractionListener = listener == null ? EMPTY_INTERACTION_LISTENER : listener;
    }

    private static final AdLifecycleListenerContract.LoadListener EMPTY_LOAD_LISTENER = new AdLifecycleListenerContract.LoadListener() {
        @Override
        public void onAdRequest(IAd ad) {
        }

        @Override
        public void onAdLoadSuccess(IAd ad) {
        }

        @Override
        public void onAdLoadFailure(Object target, AdError error) {
        }
    };

    private static final AdLifecycleListenerContract.InteractionListener EMPTY_INTERACTION_LISTENER = new AdLifecycleListenerContract.InteractionListener() {
        @Override
        public void onAdShow(IAd ad) {
        }

        @Override
        public void onAdClick(IAd ad) {
        }

        @Override
        public void onAdClosed(IAd ad) {
        }

        @Override
        public void onUserEarnedReward(IAd ad) {
        }
    };
}
