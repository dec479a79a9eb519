package com.dorroto.sdk.amberadsdk.excetion;

/**
 * A controller could not be built from its config.
 */
public class AdException extends Exception {

    public AdException(String message) {
        super(message);
    }
}
