package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.PinkiePie;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

/**
 * Native custom event. It keeps the loaded ad so that onDestroy can release it.
 */
@Keep
public class AdmobCustomEventNative extends AdRequestCreator implements CustomEventNative {

    private AdLoader mAdLoader;
    private UnifiedNativeAd mUnifiedNativeAd;

    /**
     * Called when the CustomEventNativeAd's parent Activity is destroyed. You should override this
     * to destroy the ad if applicable.
     **/
    @Override
    public void onDestroy() {
        // Only an ad that actually loaded is destroyed. Before a load, this does nothing.
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
        }
    }

    /**
     * Called when the CustomEventNativeAd's parent Activity is paused. You should override this to
     * pause any tasks that should not be performed while the app is in the background.
     */
    @Override
    public void onPause() {

    }

    /**
     * Called when the CustomEventNativeAd's parent Activity is resumed. You should override this to
     * resume any tasks that were paused in pause().
     */
    @Override
    public void onResume() {

    }

    @Override
    public void requestNativeAd(
            Context context,
            CustomEventNativeListener listener,
            String serverParameter,
            NativeMediationAdRequest nativeMediationAdRequest,
            Bundle customEventExtras) {
        // The listener gets a new MediaView, and the mapper attaches it only when the ad has video
        // content.
        AdmobNativeListener admobNativeListener = new AdmobNativeListener(
                nativeMediationAdRequest,
                new MediaView(context),
                listener);
        // serverParameter is used as the ad unit id. The native ad options come from the mediation
        // request.
        mAdLoader = new AdLoader.Builder(context, serverParameter)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The ad is stored here for onDestroy and on the listener, which reads it
                        // in onAdLoaded to build the mapper. This callback must run before the
                        // listener's onAdLoaded.
                        mUnifiedNativeAd = unifiedNativeAd;
                        admobNativeListener.setUnifiedNativeAd(unifiedNativeAd);
                    }
                })
                .withAdListener(admobNativeListener)
                .withNativeAdOptions(nativeMediationAdRequest.getNativeAdOptions())
                .build();
        createAdRequest(
                context, nativeMediationAdRequest, getClass(), customEventExtras);
        PinkiePie.DianePie();

    }
}
