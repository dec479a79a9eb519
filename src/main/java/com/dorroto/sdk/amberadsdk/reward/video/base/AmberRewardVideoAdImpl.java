package com.dorroto.sdk.amberadsdk.reward.video.base;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;

/**
 * A platform's rewarded video: it tells whether it has loaded, and shows over an activity.
 */
public abstract class AmberRewardVideoAdImpl extends AbstractAd {

    public AmberRewardVideoAdImpl(Context context, IAdController ownerController) {
        super(context, ownerController);
    }

    public abstract boolean isAdLoad();

    protected abstract void realShowAd(Activity activity);
}
