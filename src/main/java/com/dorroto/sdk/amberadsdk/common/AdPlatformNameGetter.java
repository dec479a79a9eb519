package com.dorroto.sdk.amberadsdk.common;

/**
 * Names of the ad platform ids, for logs.
 */
public class AdPlatformNameGetter {

    public static String getPlatformName(int adPlatformId) {
        switch (adPlatformId) {
            case 50001:
                return "facebook";
            case 50002:
                return "admob";
            case 50003:
                return "mopub";
            case 50011:
                return "pubnative";
            case 50012:
                return "smaato";
            default:
                return "platform_" + adPlatformId;
        }
    }
}
