package com.dorroto.sdk.amberadsdk.track

/**
 * An ad that reports its request, load, impression and click events through its own tracker.
 */
interface IAdTrackExt {
    val adTrackListenerImpl: AdTrackListenerImpl
}
