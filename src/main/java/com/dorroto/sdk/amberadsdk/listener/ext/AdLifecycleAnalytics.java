package com.dorroto.sdk.amberadsdk.listener.ext;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.delegate.core.Action;

/**
 * ad lifecycle - Analytics
 */
public class AdLifecycleAnalytics extends ActionAdLifecycleListener {

    /**
     * mAction decides which side this listener reports. Request, impression, failed show, click
     * and reward are sent only on OUT. Load errors are sent only on IN. Fill is sent on both
     * sides.
     */
    public AdLifecycleAnalytics(Action mAction) {
        super(mAction);
    }

    @Override
    public void onAdRequest(IAd ad) {
        if (ad instanceof IAdAnalytics && mAction == Action.OUT) {//just for the out of ad
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdRequest();
        }
    }

    @Override
    public void onAdLoadSuccess(IAd ad) {
        if (ad instanceof IAdAnalytics) {
            // The fill flag tells the adapter which side sent it: false for IN, true for OUT.
            if (mAction == Action.IN) {//just for the in of ad
                ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdFill(false);
            } else if (mAction == Action.OUT) {//just for the out of ad
                ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdFill(true);
            }
        }
    }

    @Override
    public void onAdLoadFailure(IAd ad, AdError error) {
        if (ad instanceof IAdAnalytics && mAction == Action.IN) {//just for the in of ad
            // the error is reported through the controller that owns the ad
            IAdController adController = AbstractAd.getOwnerController(ad);
            // The error is dropped when the owning controller is not an IAdAnalytics, and
            // instanceof is also false for a null controller.
            if (adController instanceof IAdAnalytics) {
                ((IAdAnalytics) adController).getAnalyticsAdapter().sendAdError(error.getErrorMsg() + "__" + error.getErrorMsg());
            }
        }
    }

    @Override
    public void onAdShow(IAd ad) {
        if (ad instanceof IAdAnalytics && mAction == Action.OUT) {//just for the out of ad
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdImpression();
        }
    }

    @Override
    public void onAdFailedToShow(IAd ad, AdError error) {
        if (ad instanceof IAdAnalytics && mAction == Action.OUT) {//just for the out of ad
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdFailedToShow();
        }
    }

    @Override
    public void onAdClick(IAd ad) {
        if (ad instanceof IAdAnalytics && mAction == Action.OUT) {//just for the out of ad
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdClick();
        }
    }

    @Override
    public void onUserEarnedReward(IAd ad) {
        if (ad instanceof IAdAnalytics && mAction == Action.OUT) {//just for the out of ad
            ((IAdAnalytics) ad).getAnalyticsAdapter().sendAdRewarded();
        }
    }
}
