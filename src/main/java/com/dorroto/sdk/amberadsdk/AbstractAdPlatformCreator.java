package com.dorroto.sdk.amberadsdk;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;

/**
 * One ad platform (network) the SDK can load ads from.
 */
public abstract class AbstractAdPlatformCreator {

    /** The platform's id; a platform with no controller in this build has none (0). */
    public int getAdPlatformId() {
        return 0;
    }

    /**
     * The platform's controller for one request, or null when the platform can't take the config
     * (or has no controller in this build).
     */
    public IAdController createAdController(Context context, BaseAdConfig config) {
        return null;
    }
}
