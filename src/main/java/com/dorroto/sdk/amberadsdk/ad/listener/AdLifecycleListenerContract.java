package com.dorroto.sdk.amberadsdk.ad.listener;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;

/**
 * What a controller and its ads report: the load, and the user's steps with a loaded ad.
 */
public interface AdLifecycleListenerContract {

    interface LoadListener {
        void onAdRequest(IAd ad);

        void onAdLoadSuccess(IAd ad);

        /** @param target the controller or the ad that failed */
        void onAdLoadFailure(Object target, AdError error);
    }

    interface InteractionListener {
        void onAdShow(IAd ad);

        void onAdClick(IAd ad);

        void onAdClosed(IAd ad);

        void onUserEarnedReward(IAd ad);
    }
}
