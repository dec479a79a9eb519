/*
 * Extends MoPub's InMobi interstitial adapter to change show. It reads the superclass's private
 * iMInterstitial field by reflection and shows that InMobiInterstitial only when it is ready. The
 * field is looked up once in a static block. If that lookup fails, the field stays null,
 * getInMobiInterstitial throws, and show falls back to the superclass show and logs an error.
 */
package com.dorroto.sdk.amberadsdk.inmobi.mopub;

import android.util.Log;

import com.inmobi.ads.InMobiInterstitial;

import java.lang.reflect.Field;

public class InMobiInterstitialCustomEvent extends com.mopub.mobileads.InMobiInterstitialCustomEvent {
    private static final String TAG = "InMobiInterstitialCE";

    private static Field iMInterstitialField;

    static {
        try {
            iMInterstitialField = com.mopub.mobileads.InMobiInterstitialCustomEvent.class.getDeclaredField("iMInterstitial");
            if (iMInterstitialField != null) {
                iMInterstitialField.setAccessible(true);
            }
        } catch (Exception e) {
            iMInterstitialField = null;
        }
    }

    @Override
    public void show() {
        try {
            InMobiInterstitial inMobiInterstitial = getInMobiInterstitial();
            if (inMobiInterstitial != null && inMobiInterstitial.isReady()) {
                inMobiInterstitial.show();
            } else {
                // When there is no ready ad, shown and then dismissed are reported, so the
                // interaction listener still sees a finished show.
                if (mInteractionListener != null) {
                    mInteractionListener.onAdShown();
                    mInteractionListener.onAdDismissed();
                }
            }
        } catch (Exception exception) {
            super.show();
            Log.e(TAG, "InMobiInterstitialCustomEvent Exception.");
        }
    }

    private InMobiInterstitial getInMobiInterstitial() throws IllegalAccessException {
        if (iMInterstitialField == null) {
            throw new RuntimeException("iMInterstitialField is null.");
        }
        return (InMobiInterstitial) iMInterstitialField.get(this);
    }
}
