package com.renrafen.lib.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;

import com.renrafen.lib.billing.callback.CallBackInfo;
import com.renrafen.lib.billing.callback.IBillingCallback;
import com.renrafen.lib.billing.callback.IBillingUpdateListener;
import com.renrafen.lib.billing.callback.IConsumeResponseListener;
import com.renrafen.lib.billing.callback.IPurchaseHistoryRespnseListener;
import com.renrafen.lib.billing.callback.IPurchaseResponseListener;
import com.renrafen.lib.billing.callback.IQueryResponseListener;
import com.renrafen.lib.billing.callback.ISkuDetailsResponseListener;
import com.renrafen.lib.billing.function.BillingFunction;
import com.renrafen.lib.protocol.impl.ImplUtil;

import java.util.List;

/**
 * In-app billing through the store's billing client: purchases, SKU details, subscription
 * support. The one instance is BillingManagerImpl.
 */
public abstract class BillingManager {

    public static BillingManager getInstance() {
        return ImplUtil.getInstance(BillingManager.class);
    }

    public abstract BillingManager init(String keyResValue);

    public abstract void queryPurchases(IQueryResponseListener listener);

    public abstract BillingManager addProcessCallback(IBillingCallback callback);

    public abstract List<IBillingCallback> getProcessCallback();

    public abstract void querySkuDetailsAsync(String itemType, List<String> skuList, ISkuDetailsResponseListener listener);

    public abstract void querySkuDetailsAsync(String skuId, ISkuDetailsResponseListener listener);

    public abstract void consumPurchases(String token, IConsumeResponseListener listener);

    public abstract void queryPurchaseHistoryAsync(String subSkuType, IPurchaseHistoryRespnseListener listener);

    public abstract boolean isSubscriptionSupported();

    public abstract void registerBillingUpdatesListener(IBillingUpdateListener listener);

    public abstract void unregisterBillingUpdatesListener(IBillingUpdateListener listener);

    public abstract void initiatePurchaseFlow(Activity activity, String skuId, IPurchaseResponseListener callback);

    public abstract BillingManager addFunction(BillingFunction function);

    public abstract boolean isFunctionSupport(String functionName);

    public abstract boolean isSkuBought(String... skuIds);

    /** Whether the function is paid for, from the stored state only. */
    protected abstract boolean isFunctionSupport(Context context, String functionName);

    abstract void onBeginSetUp();

    abstract void onRetrySetUp();

    abstract void onPurchaseSuccess(CallBackInfo info);

    abstract void onPurchaseFailure(CallBackInfo info);

    abstract void startPurchaseFlow(CallBackInfo info);

    abstract void onSetUpFinished(boolean isSubscriptionSupported, int responseCode);

    abstract void onFirstQueryResponse(int responseCode, List<Purchase> purchases);
}
