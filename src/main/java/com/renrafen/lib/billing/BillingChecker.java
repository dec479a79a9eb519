/*
 * Shows a one-time dialog pointing the user to the store's subscription page when a purchase seen
 * on an earlier check no longer appears. A purchase query either records the first SKU of the
 * first purchase and arms a flag in the "tab_billing_check" preferences, or, when it returns an
 * empty list and the flag is armed, shows the dialog and disarms the flag. The dialog therefore
 * needs one query that finds purchases, followed later by one that finds none.
 */
package com.renrafen.lib.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.renrafen.lib.billing.callback.IQueryResponseListener;
import com.renrafen.lib.billing.impl.R;
import com.renrafen.lib.config.GlobalConfig;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public class BillingChecker {
    private static final String TAB_NAME = "tab_billing_check";
    public static final String KEY_SHOWED = "showed";
    public static final String KEY_SKU = "sku";


    /**
     * Both helpers open the same private preferences file through the application context held by
     * GlobalConfig.
     */
    private static SharedPreferences getSP() {
        return GlobalConfig.getInstance().getGlobalContext().getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return GlobalConfig.getInstance().getGlobalContext().getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE).edit();
    }

    public static void tryShowNotifyDialog(final Activity activity) {
        BillingManager.getInstance().queryPurchases(new IQueryResponseListener() {
            @Override
            public void onSkuListResponse(int resultCode, List<Purchase> purchaseList) {
                // Only result code 0 with a non-null list continues; any other outcome leaves the
                // stored flag and SKU as they are.
                if (resultCode != 0) {
                    return;
                }
                if (purchaseList == null) {
                    return;
                }
                // A non-empty list re-arms the flag and replaces the saved SKU, so a user who
                // still holds a purchase never sees the dialog on that check.
                if (!purchaseList.isEmpty()) {
                    setLastPurchase(purchaseList.get(0));
                    return;
                }
                final SharedPreferences sp = getSP();
                // The default of true means nothing happens until setLastPurchase has written
                // false, for example on a fresh install where no purchase was ever seen.
                if (sp.getBoolean(KEY_SHOWED, true)) {
                    return;
                }
                final String sku = sp.getString(KEY_SKU, "");
                new AlertDialog.Builder(activity).setMessage(R.string._billing_error_fix_info).setPositiveButton(R.string._billing_error_fix_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final String packageName = GlobalConfig.getInstance().getGlobalContext().getPackageName();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // With a saved SKU, the page link adds the SKU and this app's package as
                        // query parameters; an empty SKU opens the general subscriptions page.
                        intent.setData(Uri.parse(!TextUtils.isEmpty(sku) ? "https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + packageName : "https://play.google.com/store/account/subscriptions"));
                        activity.startActivity(intent);
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(R.string._billing_error_fix_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
                // The flag is set right after show with a synchronous commit, so the dialog
                // appears once per armed state whichever button, if any, is pressed.
                sp.edit().putBoolean(KEY_SHOWED, true).commit();
            }
        });
    }

    static void setLastPurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        // Only the first SKU is stored; a null or empty list writes nothing and leaves the flag
        // unchanged.
        ArrayList<String> skus = purchase.getSkus();
        if (skus != null && skus.size() > 0) {
            getSP().edit().putBoolean(KEY_SHOWED, false).putString(KEY_SKU, skus.get(0)).commit();
        }
    }
}
