/*
 * Handles pro-offer clicks from the store banner by starting a billing purchase flow for the
 * lifetime or one-month product, then logging the buy with the matching tag; closing does nothing.
 */
package com.renrafen.lib.apex.weather.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.renrafen.lib.apex.weather.pro.IProActionListener;
import com.renrafen.lib.billing.BillingManager;

public class ApexActiveCallback implements IProActionListener {


    private Context mContext;

    public ApexActiveCallback(Context pContext) {
        mContext=pContext;
    }
    @Override
    public void onLtClick(View view) {
        // The cast requires the constructor's Context to be an Activity, or a ClassCastException
        // is thrown.
        BillingManager.getInstance().initiatePurchaseFlow((Activity) mContext, "lifetime", null);
        ProStaticUtil.logBuy(mContext, "store_banner", "lifetime");
    }

    @Override
    public void onSubClick(View view) {
        BillingManager.getInstance().initiatePurchaseFlow((Activity) mContext, "sub_1_month", null);
        ProStaticUtil.logBuy(mContext, "store_banner", "sub");
    }

    @Override
    public void onCloseClick(View view) {

    }
}
