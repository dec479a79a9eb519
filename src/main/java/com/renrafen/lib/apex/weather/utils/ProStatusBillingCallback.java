package com.renrafen.lib.apex.weather.utils;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.renrafen.lib.apex.weather.ui.main.ApexHomeActivity;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.billing.callback.CallBackInfo;
import com.renrafen.lib.billing.callback.IBillingCallback;
import com.renrafen.lib.widget.billing.action.actionimpl.ProStatusUpdateImpl;
import com.renrafen.lib.widget.billing.core.BillingConstants;
import com.renrafen.lib.widget.billing.purchase.PurchaseManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The app's billing callback: a purchase that succeeds and passes the signature check, or the
 * first purchase query, sets the lifetime and monthly pro flags, and the open screens are told by
 * a BillingStatusEvent. The first query also goes to the purchase configuration.
 */
public class ProStatusBillingCallback implements IBillingCallback {

    private final Context mContext;

    public ProStatusBillingCallback(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onBeginSetUp() {
    }

    @Override
    public void onRetrySetUp() {
    }

    @Override
    public void onSetUpFinished(boolean isSubscriptionSupported, int responseCode) {
    }

    /**
     * The store's answer is the whole truth: a pro SKU it does not list (a refund, an ended
     * subscription) clears its flag. A failed query changes nothing.
     */
    @Override
    public void onFirstQueryResponse(int responseCode, List<Purchase> purchases) {
        PurchaseManager.getInstance().onFirstQueryResponse(responseCode, purchases);
        if (responseCode != BillingClient.BillingResponse.OK) {
            return;
        }
        boolean isLifeTime = false;
        boolean isSubscribed = false;
        for (Purchase purchase : purchases) {
            isLifeTime |= BillingConstants.SKU_LIFETIME.equals(purchase.getSku());
            isSubscribed |= BillingConstants.SKU_MONTHLY.equals(purchase.getSku());
        }
        ProStatusUpdateImpl.getInstance(mContext).updateLifeTimeStatus(isLifeTime);
        ProStatusUpdateImpl.getInstance(mContext).updateSubscriptionStatus(isSubscribed);
        ProStaticUtil.logBuyType(mContext, isLifeTime, isSubscribed);
        EventBus.getDefault().post(new ApexHomeActivity.BillingStatusEvent());
    }

    @Override
    public void startPurchaseFlow(CallBackInfo info) {
    }

    @Override
    public void onPurchaseSuccess(CallBackInfo info) {
        if (!BillingManager.getInstance().isSkuBought(info.getSkuId())) {
            return;
        }
        if (BillingConstants.SKU_LIFETIME.equals(info.getSkuId())) {
            ProStatusUpdateImpl.getInstance(mContext).updateLifeTimeStatus(true);
        } else if (BillingConstants.SKU_MONTHLY.equals(info.getSkuId())) {
            ProStatusUpdateImpl.getInstance(mContext).updateSubscriptionStatus(true);
        } else {
            return;
        }
        EventBus.getDefault().post(new ApexHomeActivity.BillingStatusEvent());
    }

    @Override
    public void onPurchaseFailure(CallBackInfo info) {
    }
}
