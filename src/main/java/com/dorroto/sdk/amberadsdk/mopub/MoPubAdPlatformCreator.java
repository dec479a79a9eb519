package com.dorroto.sdk.amberadsdk.mopub;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.excetion.AdException;

/**
 * The ad SDK's MoPub platform: its controller loads the platform's ads.
 */
public class MoPubAdPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public int getAdPlatformId() {
        return 50003;
    }

    @Override
    public IAdController createAdController(Context context, BaseAdConfig config) {
        try {
            return new MoPubController(context, config);
        } catch (AdException ignore) {
        }
        return null;
    }
}
