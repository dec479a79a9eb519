package com.dorroto.sdk.amberadsdk.ad.base;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract;
import com.dorroto.sdk.amberadsdk.track.AdTrackListenerImpl;

/**
 * One ad a controller created: it takes the controller's config and reports its load and the
 * user's steps to the controller's listeners.
 */
public abstract class AbstractAd implements IAd, IAdAnalytics {

    protected final String TAG = getClass().getSimpleName();

    protected final Context mContext;
    protected final IAdController mOwnerController;
    protected final String mAmberAppId;
    protected final String mAmberPlacementId;
    protected final String mSdkAppId;
    protected final String mSdkPlacementId;
    protected final AdLifecycleListenerContract.LoadListener mLoadListener;
    protected final AdLifecycleListenerContract.InteractionListener mInteractionListener;
    /** Sends the ad's request, load, impression and click events. */
    protected final AdTrackListenerImpl mAdTrackListener;
    /** Set by the first load outcome; later ones are not reported. */
    protected boolean hasCallback;
    private boolean mDestroyed;

    public AbstractAd(Context context, IAdController ownerController) {
        mContext = context;
        mOwnerController = ownerController;
        BaseAdConfig config = ownerController.getAdConfig();
        mAmberAppId = config.amberAppId;
        mAmberPlacementId = config.amberPlacementId;
        mSdkAppId = config.sdkAppId;
        mSdkPlacementId = config.sdkPlacementId;
        mLoadListener = ownerController.getAdLoadListener();
        mInteractionListener = ownerController.getAdInteractionListener();
        mAdTrackListener = new AdTrackListenerImpl(context, this);
    }

    public static Context getAppContext() {
        return BaseAdController.getAppContext();
    }

    public static IAdController getOwnerController(IAd ad) {
        return ((AbstractAd) ad).mOwnerController;
    }

    public abstract void initAd();

    public abstract void loadAd();

    protected abstract void destroyAd();

    @Override
    public String getAmberAppId() {
        return mAmberAppId;
    }

    @Override
    public String getAmberPlacementId() {
        return mAmberPlacementId;
    }

    @Override
    public AdTrackListenerImpl getAnalyticsAdapter() {
        return mAdTrackListener;
    }

    @Override
    public String getSdkAppId() {
        return mSdkAppId;
    }

    @Override
    public String getSdkPlacementId() {
        return mSdkPlacementId;
    }

    @Override
    public int getAdTypeId() {
        return mOwnerController.getAdConfig().adTypeId;
    }

    @Override
    public int getAdPlatformId() {
        return mOwnerController.getAdPlatformId();
    }

    /** Ads are loaded one platform after another. */
    @Override
    public int getAdLoadMethod() {
        return 1;
    }

    @Override
    public int getAdStep() {
        return mOwnerController.getAdConfig().adStep;
    }

    @Override
    public void destroy() {
        if (!mDestroyed) {
            destroyAd();
        }
    }

    protected void notifyAdDestroy() {
        mDestroyed = true;
    }
}
