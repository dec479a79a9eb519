package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's entry point (the SDK is not served; Pangle is an outside ad
 * network and is not rebuilt): its ad manager.
 */
public class TTAdSdk {

    private static final TTAdManager sAdManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
