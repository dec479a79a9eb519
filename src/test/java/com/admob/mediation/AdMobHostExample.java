package com.admob.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's AdMob example: AdMob's part only. It makes each custom event by the class name its
 * mediation settings give, asks it for an ad with the server parameter the event reads, shows a
 * loaded interstitial, and prints what the event told AdMob's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobHostExample {

    @Test
    public void run() throws Exception {
        String admob = "{\"app_id\":\"ca-app-pub-0000000000000000~0000000000\",\"unit_id\":\"ca-app-pub-0000000000000000/0000000000\"}";
        print("AdmobAdapter banner", request("com.admob.mediation.admob.AdmobAdapter", "banner", admob));
        print("AdmobAdapter interstitial", request("com.admob.mediation.admob.AdmobAdapter", "interstitial", admob));
        print("AdmobAdapter native", request("com.admob.mediation.admob.AdmobAdapter", "native", admob));
        print("FacebookCustomEventBanner", request("com.admob.mediation.facebook.FacebookCustomEventBanner", "banner", "1234_5678"));
        print("FacebookCustomEventInterstitial", request("com.admob.mediation.facebook.FacebookCustomEventInterstitial", "interstitial", "1234_5678"));
    }

    private static void print(String event, List<String> heard) {
        for (String line : heard) {
            System.out.println(event + ": " + line);
        }
    }

    /** What the event told AdMob's listener for one request of the format, in order. */
    static List<String> request(String className, String format, String serverParameter) throws Exception {
        Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
        constructor.setAccessible(true);
        CustomEvent event = (CustomEvent) constructor.newInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        if (format.equals("banner")) {
            ((CustomEventBanner) event).requestBannerAd(activity, listener, serverParameter, new AdSize(320, 50), listener, null);
        } else if (format.equals("interstitial")) {
            ((CustomEventInterstitial) event).requestInterstitialAd(activity, listener, serverParameter, listener, null);
        } else {
            ((CustomEventNative) event).requestNativeAd(activity, listener, serverParameter, listener, null);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (listener.heard.contains("loaded") && event instanceof CustomEventInterstitial) {
            ((CustomEventInterstitial) event).showInterstitial();
        }
        event.onDestroy();
        return listener.heard;
    }

    /** AdMob's listener of the event, and the request it hands the event. */
    private static class Listener implements CustomEventBannerListener, CustomEventInterstitialListener,
            CustomEventNativeListener, NativeMediationAdRequest {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onAdLoaded(View view) {
            heard.add("loaded");
        }

        @Override
        public void onAdLoaded() {
            heard.add("loaded");
        }

        @Override
        public void onAdLoaded(UnifiedNativeAdMapper mapper) {
            heard.add("loaded");
        }

        @Override
        public void onAdImpression() {
            heard.add("impression");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            heard.add("failed " + errorCode);
        }

        @Override
        public void onAdOpened() {
            heard.add("opened");
        }

        @Override
        public void onAdClicked() {
            heard.add("clicked");
        }

        @Override
        public void onAdClosed() {
            heard.add("closed");
        }

        @Override
        public void onAdLeftApplication() {
            heard.add("left application");
        }

        @Override
        public boolean isUnifiedNativeAdRequested() {
            return true;
        }

        @Override
        public int taggedForChildDirectedTreatment() {
            return -1;
        }
    }
}
