package com.pubmatic.sdk.common;

/**
 * Stand-in for the PubMatic OpenWrap SDK's ad size (the SDK is not served; an outside ad network):
 * the sizes the MoPub custom events ask for.
 */
public class POBAdSize {
    public static final POBAdSize BANNER_SIZE_320x50 = new POBAdSize(320, 50);
    public static final POBAdSize BANNER_SIZE_300x250 = new POBAdSize(300, 250);

    private final int mWidth;
    private final int mHeight;

    private POBAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
