/*
 * Adapts the IronSource interstitial, reached through the shared IronSourceUtils singleton, to the
 * Amber interstitial interface. The constructor stores the host Activity. initAd initializes
 * IronSource with that Activity and registers a relay listener that forwards IronSource events to
 * mAdListener, reporting load success or error once through hasCallback. Readiness comes straight
 * from IronSource.isInterstitialReady, so isAdLoad, loadAd and showAd depend on SDK-wide state
 * rather than on this object alone. The relay is removed on error, on close and in destroy.
 */
package com.dorroto.sdk.amberadsdk.interstitial.ironsource;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.IronSourceUtils;
import com.ironsource.mediationsdk.IronSource;

import java.lang.ref.WeakReference;

public class IronsourceInterstitialAd extends AmberInterstitialAdImpl {
    private static final String TAG = "IronsourceInterstitialAd：";
    private Activity activity;
    /**
     * The relay registered with IronSourceUtils, kept so the same instance can be removed later.
     * It stays null if initAd returned early because there was no Activity.
     */
    private AmberInterstitialAdListener amberInterstitialAdListener;
    /**
     * Points to this object once initAd gets past the Activity check; loadAd treats a non-null
     * value as a sign that setup finished.
     */
    private IronsourceInterstitialAd interstitialAd;

    public IronsourceInterstitialAd(int step,
                                @NonNull Context context,
                                @NonNull String amberAppId,
                                @NonNull String amberAdUnitId,
                                @NonNull String sdkAppId,
                                @NonNull String sdkPlacementId,
                                @NonNull AmberInterstitialAdListener amberInterstitialAdListener,
                                int loadAdMethod,
                                WeakReference<Context> activityContext) {
        super(step,context, amberAppId, amberAdUnitId, sdkAppId, sdkPlacementId, amberInterstitialAdListener, loadAdMethod, activityContext);
        // If the weak reference is cleared or holds a non-Activity context, activity stays null
        // and initAd reports an error.
        if (activityContext.get() instanceof Activity){
            activity = (Activity) activityContext.get();
        }
        initAd();
    }



    @Override
    public int getPlatform() {
        return 50013;
    }

    @Override
    public String getPlatformName() {
        return "ironsource_interstitial";
    }

    @Override
    public void destroy() {
        // Swapping in EMPTY_LISTENER stops any later events from reaching the old listener, and
        // the relay is unregistered as well.
        mAdListener = EMPTY_LISTENER;
        IronSourceUtils.getInstance().removeInterstitialListener(amberInterstitialAdListener);
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG+"initAd");
        // Without an Activity, IronSource is not initialized; the error is reported once and no
        // relay is registered.
        if (activity == null) {
            if (!hasCallback) {
                hasCallback = true;
                mAdListener.onError("activity is null");
                analyticsAdapter.sendAdError("activity is null");
            }
            return;
        }
        // Initializes IronSource through the shared helper, using the Activity and the placement
        // id.
        IronSourceUtils.getInstance().initIronSource(activity,mSdkPlacementId);
        interstitialAd = this;



        AmberAdLog.i(TAG+"placementId = " + mSdkPlacementId);
        amberInterstitialAdListener = new AmberInterstitialAdListener() {
            @Override
            public void onAdLoaded(AmberInterstitialAd ad) {
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onAdLoaded(IronsourceInterstitialAd.this);
                }
            }

            @Override
            public void onAdRequest(AmberInterstitialAd ad) {
                mAdListener.onAdRequest(IronsourceInterstitialAd.this);
            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd ad) {
                mAdListener.onLoggingImpression(IronsourceInterstitialAd.this);
            }

            @Override
            public void onError(String errorCode) {
                // Errors are reported at most once, but the relay is unregistered on every error,
                // so no further IronSource events reach this ad.
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onError(errorCode);
                    analyticsAdapter.sendAdError(errorCode);
                }
                IronSourceUtils.getInstance().removeInterstitialListener(amberInterstitialAdListener);
            }

            @Override
            public void onAdClicked(AmberInterstitialAd ad) {
                mAdListener.onAdClicked(IronsourceInterstitialAd.this);
            }

            @Override
            public void onAdClose(AmberInterstitialAd ad) {
                // The close is forwarded first, and then the relay is unregistered.
                mAdListener.onAdClose(IronsourceInterstitialAd.this);
                IronSourceUtils.getInstance().removeInterstitialListener(amberInterstitialAdListener);
            }
        };
        IronSourceUtils.getInstance().addInterstitialListener(amberInterstitialAdListener);

    }

    @Override
    public boolean isAdLoad() {
        // Reads SDK-wide readiness, which is not tied to this particular object.
        return IronSource.isInterstitialReady();

    }

    @Override
    public void loadAd() {
        // If IronSource already has an interstitial ready, load success is reported right away
        // without a new request.
        if (IronSource.isInterstitialReady()){
                if(!hasCallback) {
                    hasCallback = true;
                    mAdListener.onAdLoaded(IronsourceInterstitialAd.this);
                }
        } else {
            // interstitialAd is null when initAd stopped early. In that case nothing happens here,
            // because the error was already sent from initAd.
            if(interstitialAd != null){
                AmberAdLog.v(TAG+"loadAd");
                PinkiePie.DianePie();
                mAdListener.onAdRequest(this);
            }
        }
    }

    @Override
    public void showAd() {
        // Nothing happens when no interstitial is ready.
        if (IronSource.isInterstitialReady()){
            AmberAdLog.v(TAG+"showAd");
            PinkiePie.DianePie();
        }
    }
}
