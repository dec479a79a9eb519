package com.dorroto.sdk.amberadsdk.module;

import android.util.DisplayMetrics;

import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;

/**
 * Facts of the ad SDK module: its version and the height of AdMob's adaptive banner.
 */
public class ModuleConfig {

    private static final ModuleConfig sInstance = new ModuleConfig();

    public static ModuleConfig getInstance() {
        return sInstance;
    }

    public String getMaxVersionCodeStr() {
        return "1";
    }

    /**
     * AdMob's adaptive banner height for the screen's width: 15% of the width in dp, between 50
     * and 90 dp, in px.
     */
    public int getAdMobAdaptiveAdSizeHeight() {
        DisplayMetrics metrics = BaseAdController.getAppContext().getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        float heightDp = Math.max(50, Math.min(90, widthDp * 0.15f));
        return Math.round(heightDp * metrics.density);
    }
}
