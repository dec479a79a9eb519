package com.dorroto.sdk.amberadsdk.listener;

/**
 * Told how a platform's start went.
 */
public interface OnPlatformInitListener {
}
