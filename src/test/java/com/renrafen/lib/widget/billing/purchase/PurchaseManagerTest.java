package com.renrafen.lib.widget.billing.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrafen.lib.billing.function.BillingFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The purchase configuration shipped in assets turns billing on and names the pro SKUs. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    @Test
    public void readsThePurchaseConfiguration() {
        final BillingFunction[] function = new BillingFunction[1];
        PurchaseManager.getInstance().init(RuntimeEnvironment.getApplication(), new PurchaseManager.InitCallback() {
            @Override
            public void onComplete(boolean hasBilling, String purchaseKey, BillingFunction billingFunction) {
                function[0] = billingFunction;
            }
        });
        assertTrue(PurchaseManager.getInstance().hasOpenBilling());
        assertEquals("widget_pro", function[0].getFunctionType());
        assertEquals(Collections.singletonList("lifetime"), function[0].getInAppSkuIds());
        assertEquals(Collections.singletonList("sub_1_month"), function[0].getSubsSkuIds());
        assertEquals(1, PurchaseStatus.currentVersion);
    }
}
