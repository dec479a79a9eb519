/*
 * Tracks which products the user owns and triggers refreshes of the billing activity. Its inner
 * UpdateListener is handed to the billing manager through getUpdateListener. Setup completion is
 * passed on to the activity. Each purchase update rebuilds the two ownership flags and then asks
 * the activity to redraw, and the activity can read the flags through the getters.
 */
package com.renrafen.lib.widget.billing;

import android.util.Log;

import com.renrafen.lib.widget.billing.core.BillingManager;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class MainViewController {

    private static final String TAG = "MainViewController";

    /**
     * Both flags are rebuilt on every purchase update, so they reflect only the latest purchase
     * list.
     */
    private boolean isMonthlySubscribed;
    private boolean isLifeTimePurchased;
    private final UpdateListener mUpdateListener;

    private AmberBillingActivity mActivity;
    public MainViewController( AmberBillingActivity activity) {
        mUpdateListener = new UpdateListener();
        mActivity = activity;
        loadData();
    }
    /**
     * execute on init
     */
    private void loadData() {
    }

    /**
     * execute after purchase
     */
    private void saveData() {

    }

    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }

    public boolean isLifeTimePurchased() {
        return isLifeTimePurchased;
    }

    public boolean isMonthlySubscribed() {
        return isMonthlySubscribed;
    }

    class UpdateListener implements  BillingManager.BillingUpdatesListener {

        private UpdateListener() {
        }

        @Override
        public void onBillingClientSetupFinished() {
            mActivity.onBillingManagerSetupFinished();
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);

            // A result of 0 counts as success; the UI is refreshed whatever the result.
            if (result == 0) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                saveData();
            }
            mActivity.showRefreshedUi();
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            // Resetting first means a product missing from the list turns its flag off; an empty
            // list clears both flags.
            isMonthlySubscribed = false;
            isLifeTimePurchased = false;
            for (Purchase purchase : purchases) {
                // Matched against exact SKU strings, and any other SKU is ignored; a list holding
                // lifetime and sub_1_month sets both flags true.
                switch (purchase.getSku()) {
                    case "lifetime":
                        isLifeTimePurchased = true;
                        break;
                    case "sub_1_month":
                        isMonthlySubscribed = true;
                        break;
                }
            }
            mActivity.showRefreshedUi();
        }
    }

}
