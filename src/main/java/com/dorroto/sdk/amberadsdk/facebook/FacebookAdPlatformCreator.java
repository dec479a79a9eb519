package com.dorroto.sdk.amberadsdk.facebook;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.excetion.AdException;

/**
 * The ad SDK's Facebook platform: its controller loads the platform's ads.
 */
public class FacebookAdPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public int getAdPlatformId() {
        return 50001;
    }

    @Override
    public IAdController createAdController(Context context, BaseAdConfig config) {
        try {
            return new FBController(context, config);
        } catch (AdException ignore) {
        }
        return null;
    }
}
