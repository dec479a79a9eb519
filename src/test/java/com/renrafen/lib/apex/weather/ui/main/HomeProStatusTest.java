package com.renrafen.lib.apex.weather.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.renrafen.lib.apex.R;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.billing.callback.IBillingCallback;
import com.renrafen.lib.billing.callback.IPurchaseResponseListener;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;
import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.renrafen.lib.widget.billing.action.actionimpl.ProStatusUpdateImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Billing's answers reach the pro status that the app's start and the home page read. */
@RunWith(RobolectricTestRunner.class)
public class HomeProStatusTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ApexHomeActivity> controller;
    private View proEntry;

    @Before
    public void setUp() throws Exception {
        CityWeatherManagerTest.startCore();
        controller = Robolectric.buildActivity(ApexHomeActivity.class).setup();
        proEntry = controller.get().findViewById(R.id.pro_ver_container);
        idleBilling();
        assertFalse(AmberBillingManager.getInstance(app).isPro());
        assertEquals(View.VISIBLE, proEntry.getVisibility());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        BillingClient.setOwnedSkusForTests(BillingClient.SkuType.INAPP);
        BillingClient.setOwnedSkusForTests(BillingClient.SkuType.SUBS);
        ProStatusUpdateImpl.getInstance(app).updateLifeTimeStatus(false);
        ProStatusUpdateImpl.getInstance(app).updateSubscriptionStatus(false);
    }

    /** Runs the main thread and billing's query thread until both are idle. */
    private static void idleBilling() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOwnedLifetimeInTheFirstQueryMakesTheAppProAndHidesTheHomeProEntry() {
        // What BillingManagerImpl hands the callbacks that the app's start registered, once the
        // store's purchases have passed its signature check.
        for (IBillingCallback callback : BillingManager.getInstance().getProcessCallback()) {
            callback.onFirstQueryResponse(BillingClient.BillingResponse.OK,
                    Collections.singletonList(new Purchase("{}", "", "lifetime")));
        }
        idleBilling();
        assertTrue(AmberBillingManager.getInstance(app).isLifeTime());
        assertTrue(AmberBillingManager.getInstance(app).isPro());
        assertEquals(View.INVISIBLE, proEntry.getVisibility());
    }

    @Test
    public void aPurchaseTheSignatureCheckRefusesLeavesTheUserNonPro() {
        BillingClient.setOwnedSkusForTests(BillingClient.SkuType.SUBS, "sub_1_month");
        final int[] answer = {-1};
        final List<Purchase> kept = new ArrayList<>();
        BillingManager.getInstance().initiatePurchaseFlow(controller.get(), "sub_1_month", new IPurchaseResponseListener() {
            @Override
            public void onSuccess(int responseCode, List<Purchase> purchases) {
                answer[0] = responseCode;
                kept.addAll(purchases);
            }

            @Override
            public void onFailure(int responseCode) {
                answer[0] = responseCode;
            }
        });
        idleBilling();
        assertEquals(BillingClient.BillingResponse.OK, answer[0]);
        assertTrue(kept.isEmpty());
        assertFalse(AmberBillingManager.getInstance(app).isPro());
        assertFalse(BillingManager.getInstance().isFunctionSupport("widget_pro"));
        assertEquals(View.VISIBLE, proEntry.getVisibility());
    }
}
