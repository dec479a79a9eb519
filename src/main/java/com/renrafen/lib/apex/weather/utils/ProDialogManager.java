/*
 * Keeps one process-wide holder for the Pro purchase dialog and opens the dialog only for users
 * who are not Pro and whose billing supports subscriptions. Before it opens, a lifetime SKU query
 * is fired if no local lifetime price is cached, and an EventBus event is posted when that query
 * returns items. Callers open the dialog with show, check it with isShowing and close it with
 * dismissAndDestroy, which drops the dialog reference.
 */
package com.renrafen.lib.apex.weather.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.renrafen.lib.apex.weather.pro.IProActionListener;
import com.renrafen.lib.apex.weather.ui.main.widget.ProDialog;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.billing.callback.ISkuDetailsResponseListener;
import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.renrafen.lib.widget.billing.bean.eventmsg.BillingAsyncRespnoseEvent;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理Pro付费弹框，保证全局单例
 */
public class ProDialogManager {

    private ProDialog mDialog;
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile ProDialogManager instance;

    private ProDialogManager() {
    }

    public static ProDialogManager getInstance() {

        if (instance == null) {
            synchronized (ProDialogManager.class) {
                if (instance == null) {
                    instance = new ProDialogManager();
                }
            }
        }

        return instance;

    }

    public void show(Context context, IProActionListener listener) {

        if (
                !AmberBillingManager.getInstance(context).isPro()
                        && AmberBillingManager.getInstance(context).areSubscriptionsSupported()
                        ) {

            // An empty cached price starts the async query, and the dialog still opens right away
            // without waiting for the result.
            if (TextUtils.isEmpty(AmberBillingManager.getInstance(context).getLocalLtPrice())) {
                BillingManager.getInstance().querySkuDetailsAsync("lifetime", new ISkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            EventBus.getDefault().post(new BillingAsyncRespnoseEvent());
                        }
                    }
                });
            }
            // Each call replaces mDialog with a new dialog, so isShowing and dismissAndDestroy act
            // only on the latest one.
            mDialog = new ProDialog(context, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                }
            });
            mDialog.setActionListener(listener);
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }

    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();


    }

    /**
     * The reference is cleared only when the dialog was showing, so a hidden dialog stays
     * referenced.
     */
    public void dismissAndDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
