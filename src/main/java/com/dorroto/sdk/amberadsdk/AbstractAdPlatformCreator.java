package com.dorroto.sdk.amberadsdk;

/**
 * One ad platform (network) the SDK can load ads from.
 */
public abstract class AbstractAdPlatformCreator {
}
