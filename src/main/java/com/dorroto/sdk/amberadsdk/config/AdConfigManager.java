package com.dorroto.sdk.amberadsdk.config;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.utils.Utils;

/**
 * The ad platforms' own ids the app is set up with, read from the app's manifest meta-data.
 */
public class AdConfigManager {

    private static AdConfigManager sInstance;

    public static synchronized AdConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdConfigManager();
        }
        return sInstance;
    }

    /** The MoPub ad unit the SDK is initialised with when none is given. */
    public String getMoPubPlacementId() {
        return Utils.getStringMetaData("_lib_ad_mopub_placement_id");
    }
}
