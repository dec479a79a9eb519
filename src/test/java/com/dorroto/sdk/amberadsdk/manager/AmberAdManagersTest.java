package com.dorroto.sdk.amberadsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.pubnative.interstitial.PubNativeInterstitialAd;
import com.dorroto.sdk.amberadsdk.utils.SdkContentProvider;
import com.renrafen.lib.apex.weather.utils.BillingCompatibleUtil;
import com.renrafen.lib.basewidget.util.NewAdManager;

import net.pubnative.lite.sdk.interstitial.PNInterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.ReplacementServer;

/**
 * The app's ad requests go through the platforms the app registers, in the order it adds them; the
 * SDK's start-up check reports a repackaged app.
 */
@RunWith(RobolectricTestRunner.class)
public class AmberAdManagersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private String error;
    private AmberInterstitialAd loaded;
    private AmberInterstitialAd closed;

    @After
    public void tearDown() {
        PNInterstitialAd.setFillForTests(false);
    }

    private void requestInterstitial() {
        new AmberInterstitialManager(activity, "weather_app", "apex_start_interstitial", new AmberInterstitialAdListener() {
            @Override
            public void onError(String e) {
                error = e;
            }

            @Override
            public void onAdLoaded(AmberInterstitialAd ad) {
                loaded = ad;
            }

            @Override
            public void onAdClicked(AmberInterstitialAd ad) {
            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd ad) {
            }

            @Override
            public void onAdRequest(AmberInterstitialAd ad) {
            }

            @Override
            public void onAdClose(AmberInterstitialAd ad) {
                closed = ad;
            }
        }).requestAd();
        // Facebook and MoPub answer after their own delays and threads.
        for (long end = System.currentTimeMillis() + 20000; error == null && loaded == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            SystemClock.sleep(50);
        }
    }

    @Test
    public void eachRegisteredPlatformIsAskedInOrderThenTheCallerHearsTheError() {
        assertTrue(AmberAdSdk.getInstance().isInit());
        requestInterstitial();
        assertNull(loaded);
        assertTrue(error, error.startsWith("no fill"));
        int last = 0;
        for (String platform : new String[]{"facebook: ", "mopub: ", "smaato: NO_AD_AVAILABLE", "pubnative: no fill"}) {
            int at = error.indexOf(platform);
            assertTrue(error, at > last);
            last = at;
        }
    }

    @Test
    public void theFirstLoadedAdGoesToTheCallerWhichHearsItClose() {
        PNInterstitialAd.setFillForTests(true);
        requestInterstitial();
        assertNull(error);
        assertTrue(loaded instanceof PubNativeInterstitialAd);
        assertTrue(loaded.isAdLoad());
        loaded.showAd();
        assertSame(loaded, closed);
    }

    @Test
    public void aRepackagedAppReportsItsIdentifierToTheAdLog() throws Exception {
        ReplacementServer.start();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("_lib_app_identifier", "0123abcd");
        Robolectric.setupContentProvider(SdkContentProvider.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The log is the server's, kept across tests: wait for this report, not for any entry.
        String report = "_ad_identifier {_eventName=_ad_identifier, identifier=0123abcd}";
        for (long end = System.currentTimeMillis() + 20000; !ReplacementServer.adLog().contains(report) && System.currentTimeMillis() < end; ) {
            SystemClock.sleep(50);
        }
        assertTrue(ReplacementServer.adLog().toString(), ReplacementServer.adLog().contains(report));
    }

    @Test
    public void proUsersGetNoSdk() {
        BillingCompatibleUtil.udpateSwitchByProStatus(activity, true);
        assertFalse(AmberAdSdk.getInstance().isInit());
        requestInterstitial();
        assertEquals("ad sdk not started", error);
        LinearLayout container = new LinearLayout(activity);
        NewAdManager.getInstance().showTopSmallBannerAd(activity, 10, container, null);
        assertEquals(View.GONE, container.getVisibility());
    }
}
