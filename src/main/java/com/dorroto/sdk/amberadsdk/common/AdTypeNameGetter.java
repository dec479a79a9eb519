package com.dorroto.sdk.amberadsdk.common;

/**
 * Names of the ad type ids, for logs.
 */
public class AdTypeNameGetter {

    public static String getTypeName(int adTypeId) {
        switch (adTypeId) {
            case 1:
                return "native";
            case 2:
                return "banner";
            case 3:
                return "interstitial";
            case 4:
                return "reward_video";
            default:
                return "type_" + adTypeId;
        }
    }
}
