package com.dorroto.sdk.amberadsdk.natived.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;

/**
 * A platform's native ad: once loaded, it renders its own view for a parent.
 */
public abstract class AmberNativeAdImpl extends AbstractAd {

    public AmberNativeAdImpl(Context context, IAdController ownerController) {
        super(context, ownerController);
    }

    public abstract View getAdView(ViewGroup parent);
}
