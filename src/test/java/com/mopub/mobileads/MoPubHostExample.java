package com.mopub.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The README's MoPub example: MoPub's part only. It makes each custom event by the class name its
 * mediation settings give, loads it with the server extras the event reads, shows it, and prints
 * what the event told MoPub's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class MoPubHostExample {

    @Test
    public void run() throws Exception {
        Map<String, String> pubMatic = new HashMap<>();
        pubMatic.put("publisher_id", "156276");
        pubMatic.put("profile_id", "1165");
        pubMatic.put("open_warp_ad_unit", "apex_unit");
        Map<String, String> pangle = new HashMap<>();
        pangle.put("app_id", "5001121");
        pangle.put("placement_id", "945294191");
        for (String line : event("com.mopub.mediation.pubmatic.CustomEventBanner", pubMatic)) {
            System.out.println("pubmatic.CustomEventBanner: " + line);
        }
        for (String line : event("com.mopub.mediation.pubmatic.CustomEventInterstitial", pubMatic)) {
            System.out.println("pubmatic.CustomEventInterstitial: " + line);
        }
        for (String line : event("com.mopub.mediation.tt_international.CustomEventBanner", pangle)) {
            System.out.println("tt_international.CustomEventBanner: " + line);
        }
        for (String line : event("com.dorroto.sdk.amberadsdk.inmobi.mopub.InMobiInterstitialCustomEvent", new HashMap<String, String>())) {
            System.out.println("InMobiInterstitialCustomEvent: " + line);
        }
    }

    /** What the event told MoPub's listeners, in order. */
    static List<String> event(String className, Map<String, String> extras) throws Exception {
        final List<String> heard = new ArrayList<>();
        Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
        constructor.setAccessible(true);
        BaseAd event = (BaseAd) constructor.newInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        event.internalLoad(activity, new AdLifecycleListener.LoadListener() {
            @Override
            public void onAdLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onAdLoadFailed(MoPubErrorCode errorCode) {
                heard.add("load failed, " + errorCode.name());
            }
        }, new AdData.Builder().extras(extras).adWidth(300).adHeight(250).build());
        shadowOf(Looper.getMainLooper()).idle();
        event.internalShow(new AdLifecycleListener.InteractionListener() {
            @Override
            public void onAdFailed(MoPubErrorCode errorCode) {
                heard.add("show failed, " + errorCode.name());
            }

            @Override
            public void onAdShown() {
                heard.add("shown");
            }

            @Override
            public void onAdClicked() {
                heard.add("clicked");
            }

            @Override
            public void onAdImpression() {
                heard.add("impression");
            }

            @Override
            public void onAdDismissed() {
                heard.add("dismissed");
            }
        });
        return heard;
    }
}
