package com.pubmatic.sdk.common;

/**
 * Stand-in for the PubMatic OpenWrap SDK's error (the SDK is not served): why a load failed.
 */
public class POBError {
    private final String mMessage;

    public POBError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
