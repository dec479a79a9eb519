package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** MoPub's part (as in MoPubHostExample): a custom event made by its class name reports to MoPub's listeners. */
@RunWith(RobolectricTestRunner.class)
public class MoPubCustomEventsTest {

    @Test
    public void anInterstitialWithNoFillFailsAndItsShowStillCloses() throws Exception {
        Map<String, String> extras = new HashMap<>();
        extras.put("publisher_id", "156276");
        extras.put("profile_id", "1165");
        extras.put("open_warp_ad_unit", "apex_interstitial");
        assertEquals("[load failed, INTERNAL_ERROR, shown, dismissed]",
                MoPubHostExample.event("com.mopub.mediation.pubmatic.CustomEventInterstitial", extras).toString());
    }
}
