package com.dorroto.sdk.amberadsdk.ad.error;

/**
 * Why a load failed, and what failed (a controller or an ad).
 */
public class AdError {
    private final Object target;
    private final int errorCode;
    private final String errorMessage;

    private AdError(Object target, int errorCode, String errorMessage) {
        this.target = target;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static AdError create(Object target, String errorMessage) {
        return new AdError(target, -1, errorMessage);
    }

    public static AdError create(Object target, int errorCode, String errorMessage) {
        return new AdError(target, errorCode, errorMessage);
    }

    public Object getTarget() {
        return target;
    }

    public String getErrorMessage() {
        return errorCode == -1 ? errorMessage : errorCode + " " + errorMessage;
    }
}
