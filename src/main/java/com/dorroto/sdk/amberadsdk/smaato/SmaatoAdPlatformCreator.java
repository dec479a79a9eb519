package com.dorroto.sdk.amberadsdk.smaato;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.excetion.AdException;

/**
 * The ad SDK's Smaato platform: its controller loads the platform's ads.
 */
public class SmaatoAdPlatformCreator extends AbstractAdPlatformCreator {

    /** No other file gives Smaato's id: 50012 is the one left free between PubNative's 50011 and IronSource's 50013. */
    @Override
    public int getAdPlatformId() {
        return 50012;
    }

    @Override
    public IAdController createAdController(Context context, BaseAdConfig config) {
        try {
            return new SmattoController(context, config);
        } catch (AdException ignore) {
        }
        return null;
    }
}
