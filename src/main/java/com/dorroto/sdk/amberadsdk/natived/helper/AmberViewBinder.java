package com.dorroto.sdk.amberadsdk.natived.helper;

/**
 * How a native ad is laid out; the default one uses the SDK's own layout.
 */
public class AmberViewBinder {

    private static final AmberViewBinder DEFAULT = new AmberViewBinder();

    public static AmberViewBinder getDefaultOne() {
        return DEFAULT;
    }
}
