package com.admob.mediation;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AdMob's part (as in AdMobHostExample): a custom event made by its class name reports to AdMob's listener. */
@RunWith(RobolectricTestRunner.class)
public class AdMobCustomEventsTest {

    @After
    public void tearDown() {
        InterstitialAd.setFillForTests(false);
    }

    @Test
    public void anInterstitialFailsWithNoFillOrForwardsItsOpenAndClose() throws Exception {
        String adapter = "com.admob.mediation.admob.AdmobAdapter";
        assertEquals("[failed 3]", AdMobHostExample.request(adapter, "interstitial", "ca-app-pub-0/1").toString());
        InterstitialAd.setFillForTests(true);
        assertEquals("[loaded, opened, closed]", AdMobHostExample.request(adapter, "interstitial", "ca-app-pub-0/1").toString());
    }
}
