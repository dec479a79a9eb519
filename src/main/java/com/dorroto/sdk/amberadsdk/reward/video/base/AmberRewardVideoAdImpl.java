package com.dorroto.sdk.amberadsdk.reward.video.base;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;

/**
 * A platform's rewarded video: shown over an activity once loaded.
 */
public abstract class AmberRewardVideoAdImpl extends AbstractAd {

    public AmberRewardVideoAdImpl(Context context, IAdController ownerController) {
        super(context, ownerController);
    }

    public abstract boolean isAdLoad();

    protected abstract void realShowAd(Activity activity);

    public void showAd(Activity activity) {
        if (isAdLoad()) {
            realShowAd(activity);
        }
    }
}
