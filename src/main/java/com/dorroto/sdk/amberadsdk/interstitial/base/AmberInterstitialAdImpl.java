package com.dorroto.sdk.amberadsdk.interstitial.base;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;

/**
 * A platform's full-screen ad: shown over the activity it was requested from.
 */
public abstract class AmberInterstitialAdImpl extends AbstractAd implements AmberInterstitialAd {

    public AmberInterstitialAdImpl(Context context, IAdController ownerController) {
        super(context, ownerController);
    }

    protected abstract void realShowAd(Activity activity);

    /** Shows the ad if it has loaded and was requested from an activity. */
    @Override
    public void showAd() {
        if (mContext instanceof Activity && isAdLoad()) {
            realShowAd((Activity) mContext);
        }
    }
}
