/*
 * Wraps the Play Billing Library client so it can connect, query owned purchases, launch purchase
 * flows, consume purchases and query history, and it keeps per-sku and per-feature ownership in a
 * local BillingDb store. init builds the client and the store and opens a connection. Its first
 * successful setup starts a refresh every six hours on a shared background handler thread, while a
 * separate thread collects the billing packages and then releases a latch. Every client request
 * goes through executeServiceRequest, which runs it at once when the client is ready and otherwise
 * reconnects first. Purchase results are filtered by signature, matched against the sku lists of
 * registered BillingFunction objects, written to the store and passed to the process callbacks
 * under a read-write lock. isFunctionSupport answers from the store first and otherwise asks the
 * other packages found.
 */
package com.renrafen.lib.billing;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.billing.callback.CallBackInfo;
import com.renrafen.lib.billing.callback.IBillingCallback;
import com.renrafen.lib.billing.callback.IBillingUpdateListener;
import com.renrafen.lib.billing.callback.IConsumeResponseListener;
import com.renrafen.lib.billing.callback.IPurchaseHistoryRespnseListener;
import com.renrafen.lib.billing.callback.IPurchaseResponseListener;
import com.renrafen.lib.billing.callback.IQueryResponseListener;
import com.renrafen.lib.billing.callback.ISkuDetailsResponseListener;
import com.renrafen.lib.billing.function.BillingFunction;
import com.renrafen.lib.config.GlobalConfig;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Keep stops code shrinking from removing or renaming the class. The instance is also the
 * PurchasesUpdatedListener given to the client, so every purchase result arrives in
 * onPurchasesUpdated.
 */
@Keep
public class BillingManagerImpl extends BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";
    /**
     * Created and started once in the static initializer and shared by every instance. Its looper
     * runs BillingUpdateHandle, so the periodic queryPurchases calls run on this thread, not the
     * caller's.
     */
    private static final HandlerThread sHandlerThread;

    static {
        sHandlerThread = new HandlerThread("update_billing_thread");
        sHandlerThread.start();
    }

    /**
     * Sentinel held in mBillingClientResponseCode until the first onBillingSetupFinished.
     * isBillingCanUse compares against OK, so it stays false until a setup succeeds.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    private static final int MSG_UPDATE = 1;
    /**
     * Delay between periodic refreshes: 6 hours is 6 × 3,600,000 = 21,600,000 ms, used by
     * handleMessage when it reschedules MSG_UPDATE.
     */
    private final static long TIME = TimeUnit.HOURS.toMillis(6);
    /**
     * A reference to BillingClient
     **/
    private BillingClient mBillingClient;

    /**
     * Response code of the last billing setup.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * Set by init and passed to the signature checks in onQueryPurchasesFinished and
     * onPurchasesUpdated.
     */
    private String BASE_64_ENCODED_PUBLIC_KEY = "";

    /**
     * Features registered through addFunction. Each one's sku ids are mapped into the store by
     * updateFunctionState after every purchase result.
     */
    private List<BillingFunction> billingFunctions = new ArrayList<>();
    /**
     * Flat sku lists read by getBindingTypeById's lookup in getBillingTypeById to choose INAPP or
     * SUBS. addFunction appends to them on every call, so an id can appear more than once; lookup
     * returns on the first match.
     */
    private List<String> mInAPPSkuIds = new ArrayList<>();
    private List<String> mSubsSkuIds = new ArrayList<>();

    /**
     * Write-locked by addFunction while it changes billingFunctions and the two sku lists.
     */
    private ReadWriteLock mFeatureTypeLock = new ReentrantReadWriteLock();

    private Context mApplicationContext;

    private BillingDb mBillingDb;

    /**
     * Filled by the background thread started in init and null until then. queryFunctionSupported
     * returns false while it is null.
     */
    private List<String> mBillingPackages = null;
    private final List<IBillingCallback> mBillingCallbacks = new ArrayList<>();
    private final List<IBillingUpdateListener> mBillingUpdateListeners = new ArrayList<>();
    /**
     * True until the first onQueryPurchasesFinished, which clears it and also reports that result
     * through onFirstQueryResponse.
     */
    private boolean isFirstQuery = true;

    private ReadWriteLock mCallbackLock = new ReentrantReadWriteLock();
    private ReadWriteLock mBillingUpdatelistenerLock = new ReentrantReadWriteLock();
    /**
     * Created with a count of 1 in init and counted down once the package lookup ends.
     * isFunctionSupport waits on it so that mBillingPackages is set before it is read.
     */
    private CountDownLatch mCountDownLatch;
    /**
     * Set right after the latch is released. isFunctionSupport skips the wait when it is true and
     * returns false when it is false and no latch exists yet, which is the state before init.
     */
    private boolean queryBillingPkgFinished;

    private final int TYPE_SUBSCRIPTION_SUPPORTED = 1;
    private final int TYPE_SUBSCRIPTION_UNSUPPORTED = 2;
    private final int TYPE_SUBSCRIPTION_UNKNOWN = 0;

    /**
     * Cached result of isSubscriptionSupported, one of the three TYPE_ constants. Definite answers
     * are written to the store, and unclear answers fall back to this cache or the stored value.
     */
    private int mIsSubscriptionSupported = TYPE_SUBSCRIPTION_UNKNOWN;
    /**
     * Guards startAutoUpdate so that later successful setups do not start a second chain of
     * MSG_UPDATE messages.
     */
    private boolean mStarted = false;

    private final BillingUpdateHandle mUpdateHandle;

    /**
     * Binds the handler to the shared thread's looper and takes the global application context.
     * The client and store are only built in init, so init must run before the client-backed
     * methods.
     */
    private BillingManagerImpl() {
        mUpdateHandle = new BillingUpdateHandle(sHandlerThread.getLooper());
        mApplicationContext = GlobalConfig.getInstance().getGlobalContext();
    }

    /**
     * init billing Manager
     *
     * @param keyResValue
     * @return
     */
    @Override
    public BillingManager init(String keyResValue) {
        BASE_64_ENCODED_PUBLIC_KEY = keyResValue;
        // Registers this instance as the purchases listener, so the results of launchBillingFlow
        // come back through onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(mApplicationContext).setListener(this).build();
        mBillingDb = new BillingDb(mApplicationContext);
        // The latch is created before the lookup thread starts, so countDown always has a target.
        mCountDownLatch = new CountDownLatch(1);
        // Only callbacks added before init see onBeginSetUp.
        onBeginSetUp();
        // The runnable runs only when setup returns OK. It starts the periodic refresh, whose
        // first MSG_UPDATE is handled at once on the handler thread.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "startServiceConnection: ");
                //进行查询
                startAutoUpdate();
            }
        });
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The package lookup runs off the calling thread. The latch is released before the
                // flag is set, and since isFunctionSupport checks the flag and then awaits the
                // latch, a waiter gets through in either order.
                mBillingPackages = BillingUtils.getBillingPackages(mApplicationContext);
                mCountDownLatch.countDown();
                queryBillingPkgFinished = true;
            }
        });
        thread.start();
        return this;
    }

    /**
     * 开始查询商品
     * - 如果GooglePlay已连接-直接开始查询
     * - 如果GooglePlay未连接-先连接，然后再去查询
     * - 如果GooglePlay连接异常-回调异常信息onSetUpFinished
     *
     * @param listener
     */
    @Override
    public void queryPurchases(final IQueryResponseListener listener) {
        // INAPP purchases are always queried. Subscriptions are queried only when supported, and
        // their purchases are appended to the INAPP result list so one PurchasesResult carries
        // both, while its response code stays the INAPP one.
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult inapp = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                // Besides answering, this call refreshes the cached subscription state and may
                // write it to the store.
                if (isSubscriptionSupported()) {
                    Purchase.PurchasesResult subscription = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (subscription.getResponseCode() == BillingClient.BillingResponse.OK) {
                        List<Purchase> purchaseList = inapp.getPurchasesList();
                        if (purchaseList != null && subscription.getPurchasesList() != null) {
                            purchaseList.addAll(subscription.getPurchasesList());
                        }
                    }
                }
                // Runs on the calling thread when the client is ready; otherwise it runs from
                // onBillingSetupFinished after a successful reconnect.
                onQueryPurchasesFinished(inapp, listener);
            }
        };
        executeServiceRequest(queryToExecute);
    }

    /**
     * The first call sends MSG_UPDATE, and from then on handleMessage reschedules itself every
     * TIME.
     */
    private void startAutoUpdate() {
        if (mStarted) {
            return;
        }
        Log.d(TAG, "startAutoUpdate: ");
        mStarted = true;
        mUpdateHandle.startAuto();
    }

    /**
     * Clears the flag and removes any pending MSG_UPDATE, which ends the refresh chain until
     * startAutoUpdate runs again.
     */
    private void stopAutoUpdate() {
        if (!mStarted) {
            return;
        }
        Log.d(TAG, "stopAutoUpdate: ");
        mStarted = false;
        mUpdateHandle.stopAuto();
    }

    @Override
    public BillingManager addProcessCallback(@NonNull IBillingCallback callback) {
        // Duplicates, judged by contains and so by equals, are ignored, so a callback is notified
        // once per event.
        mCallbackLock.writeLock().lock();
        if (!mBillingCallbacks.contains(callback)) {
            mBillingCallbacks.add(callback);
        }
        mCallbackLock.writeLock().unlock();
        return this;
    }

    @Override
    public List<IBillingCallback> getProcessCallback() {
        mCallbackLock.readLock().lock();
        // Returns a copy taken under the read lock, so callers can iterate without holding the
        // lock or seeing later changes.
        List<IBillingCallback> list = new ArrayList<>(mBillingCallbacks);
        mCallbackLock.readLock().unlock();
        return list;
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    private List<Purchase> onQueryPurchasesFinished(final Purchase.PurchasesResult result, IQueryResponseListener listener) {
        // Returns null without touching the store or listeners when no client exists.
        if (mBillingClient == null) {
            return null;
        }
        List<Purchase> verifyPurchase = new ArrayList<>();
        // Keep only purchases with a valid signature, then update the purchases inventory
        if (result != null) {
            List<Purchase> queryPurchases = result.getPurchasesList();
            if (queryPurchases != null) {
                for (Purchase purchase : queryPurchases) {
                    // Only purchases that pass the key check reach the store, the listener and the
                    // first-query callbacks.
                    if (BillingUtils.isValidPurchase(purchase, BASE_64_ENCODED_PUBLIC_KEY)) {
                        verifyPurchase.add(purchase);
                    }
                }
            }
        }
        // The verified list is applied even when it is empty. For example, a result with no
        // purchases marks every registered sku and function as not bought.
        updatePurchaseInfo(verifyPurchase);
        if (listener != null) {
            listener.onSkuListResponse(result.getResponseCode(), verifyPurchase);
        }
        // The first query result is also reported to the process callbacks
        if (isFirstQuery) {
            // The flag is cleared before dispatching, so exactly the first handled result,
            // automatic or requested, goes to onFirstQueryResponse.
            isFirstQuery = false;
            onFirstQueryResponse(result.getResponseCode(), verifyPurchase);
        }
        return verifyPurchase;
    }

    @Override
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final ISkuDetailsResponseListener listener) {
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // Query the purchase async
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                // itemType is used exactly as given. When the sku-id overload passes null for an
                // unregistered id, that null reaches the builder.
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // The caller's listener must be non-null; it receives the raw response
                        // code and list without filtering.
                        listener.onSkuDetailsResponse(responseCode, skuDetailsList);
                    }
                });

            }
        };
        executeServiceRequest(queryRequest);
    }

    @Override
    public void querySkuDetailsAsync(String skuId, final ISkuDetailsResponseListener listener) {
        Log.d(TAG, "querySkuDetailsAsync: ");
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        // Gives INAPP or SUBS for ids registered through addFunction and null for any other id.
        String skuType = getBillingTypeById(skuId);
        querySkuDetailsAsync(skuType, skuList, listener);
    }

    /**
     * 根据购买得到的token进行商品消耗
     *
     * @param token
     * @param listerner
     */
    @Override
    public void consumPurchases(final String token, final IConsumeResponseListener listerner) {
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // The token and listener go straight to the client; the result arrives
                // asynchronously through the listener.
                mBillingClient.consumeAsync(token, listerner);
            }
        };
        executeServiceRequest(consumeRequest);
    }

    /**
     * subSkuType为：inapp 或者subs类型
     *
     * @param subSkuType
     * @param listener
     */
    @Override
    public void queryPurchaseHistoryAsync(final String subSkuType, final IPurchaseHistoryRespnseListener listener) {
        Runnable queryPurchaseHistoryequest = new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchaseHistoryAsync(subSkuType, listener);
            }
        };
        executeServiceRequest(queryPurchaseHistoryequest);
    }

    private IPurchaseResponseListener mPurchaseResponseListener;

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // The current sku and function type are captured before they are cleared at the end of
        // this method.
        CallBackInfo callBackInfo = new CallBackInfo();
        callBackInfo.setSkuId(mCurrentSkuId);
        callBackInfo.setResponseCode(responseCode);
        callBackInfo.setFunctionType(mCurrentFunctionType);
        if (responseCode == BillingClient.BillingResponse.OK) {
            Log.i(TAG, "onPurchasesUpdated() - success - BillingResponse.OK");
            final List<Purchase> list = new ArrayList<>();
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // Checks the signature over the purchase's original JSON with the key from
                    // init; purchases that fail are dropped.
                    if (BillingUtils.verifyValidSignature(BASE_64_ENCODED_PUBLIC_KEY, purchase.getOriginalJson(), purchase.getSignature())) {
                        list.add(purchase);
                    }
                }
            }
            // Applies the verified list to the store the same way a full query does.
            updatePurchaseInfo(list);
            // Process callbacks are notified only when a flow was started through the sku-id
            // overload of initiatePurchaseFlow, which sets mCurrentSkuId.
            if (!TextUtils.isEmpty(mCurrentSkuId)) {
                onPurchaseSuccess(callBackInfo);
            }
            if (mPurchaseResponseListener != null) {
                mPurchaseResponseListener.onSuccess(responseCode, list);
            }
        } else {
            Log.i(TAG, "onPurchasesUpdated() - failure - " + responseCode);
            if (mPurchaseResponseListener != null) {
                mPurchaseResponseListener.onFailure(responseCode);
            }
            if (!TextUtils.isEmpty(mCurrentSkuId)) {
                onPurchaseFailure(callBackInfo);
            }
        }
        // Clearing makes the listener and sku one-shot. A later update not tied to a started flow
        // only updates the store, because mCurrentSkuId is then empty.
        mPurchaseResponseListener = null;
        mCurrentSkuId = null;
        mCurrentFunctionType = null;
    }

    private void updatePurchaseInfo(List<Purchase> purchases) {
        if (billingFunctions == null) {
            return;
        }
        for (BillingFunction functionType : billingFunctions) {
            updateFunctionState(purchases, functionType);
        }
    }

    /**
     * Example: a function with skus [a, b] and purchases containing only b stores a as false and b
     * as true, and the function as true.
     */
    private void updateFunctionState(List<Purchase> purchases, BillingFunction functionType) {
        String functionName = functionType.getFunctionType();
        List<String> skuIds = functionType.getSkuIds();
        // A null purchase list or a function without sku ids leaves the store unchanged for that
        // function.
        if (purchases == null || skuIds == null) {
            return;
        }
        boolean isPurchased = false;
        for (String skuId : skuIds) {
            boolean isSkuPurchased = false;
            //先根据Id在查询是否有购买
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(skuId)) {
                    isPurchased = true;
                    isSkuPurchased = true;
                    break;
                }
            }
            mBillingDb.setSkuBought(skuId, isSkuPurchased);
        }
        // A function counts as supported when any one of its skus was found in the list.
        mBillingDb.setFunctionSupport(functionName, isPurchased);
    }

    /**
     * Start a connection to Google billing client.
     *
     * @param executeOnSuccess
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        // Builds the client when it is missing, with this instance as its listener, so a reconnect
        // path never works on a null client.
        if (mBillingClient == null){
            mBillingClient = BillingClient.newBuilder(mApplicationContext).setListener(this).build();
        }
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                Log.d(TAG, "Setup finished. Response code: " + billingResponseCode);
                // The billing client is ready. You can query purchases here.
                if (billingResponseCode == BillingClient.BillingResponse.OK && executeOnSuccess != null) {
                    // The runnable runs before mBillingClientResponseCode is updated and before
                    // onSetUpFinished, so code inside it still sees the previous setup's code.
                    executeOnSuccess.run();
                }
                // Recorded on every setup result, success or not.
                mBillingClientResponseCode = billingResponseCode;
                // Subscription support is checked even after a failed setup, and then falls back
                // to the cached or stored value.
                onSetUpFinished(isSubscriptionSupported(), billingResponseCode);
            }

            // Nothing reconnects here; the next executeServiceRequest reconnects because isReady
            // is then false.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Verifies that there's an esslute Connection.
     * If it's not, try to connect.
     * If connection is ready, run the runnable
     *
     * @param runnable
     */
    private void executeServiceRequest(Runnable runnable) {
        // When the client is ready the request runs synchronously on the calling thread.
        if (mBillingClient != null && mBillingClient.isReady()) {
            runnable.run();
        } else {
            // Otherwise callbacks hear onRetrySetUp and the request waits for setup, running only
            // if setup returns OK.
            onRetrySetUp();
            startServiceConnection(runnable);
        }
    }

    /**
     * Checks support for subscriptions.
     *
     * @return true if subscriptions are supported
     */
    @Override
    public boolean isSubscriptionSupported() {
        // Returns false when no client exists and leaves the cache unchanged.
        if (mBillingClient == null) {
            return false;
        }
        //连接服务通知，
        int responseCode = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        // OK and the two definite failure codes are taken as final and written to the store below.
        if (responseCode == BillingClient.BillingResponse.OK) {
            //支持
            mIsSubscriptionSupported = TYPE_SUBSCRIPTION_SUPPORTED;
        } else if (responseCode == BillingClient.BillingResponse.BILLING_UNAVAILABLE || responseCode == BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED) {
            //不支持
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
            mIsSubscriptionSupported = TYPE_SUBSCRIPTION_UNSUPPORTED;
        } else {
            //未知
            if (mIsSubscriptionSupported == TYPE_SUBSCRIPTION_UNKNOWN) {
                // For any other code the store is consulted once while the cache is UNKNOWN. For
                // example, when the store also gives UNKNOWN, the result becomes UNSUPPORTED and
                // stays cached.
                mIsSubscriptionSupported = mBillingDb.getSubscriptionSupported();
                if (mIsSubscriptionSupported == TYPE_SUBSCRIPTION_UNKNOWN) {
                    mIsSubscriptionSupported = TYPE_SUBSCRIPTION_UNSUPPORTED;
                }
            }
            // Unclear results return without being written to the store.
            return mIsSubscriptionSupported == TYPE_SUBSCRIPTION_SUPPORTED;
        }
        // Writes only OK, BILLING_UNAVAILABLE or FEATURE_NOT_SUPPORTED outcomes to the store.
        mBillingDb.updateSubscriptionSupported(mIsSubscriptionSupported);
        return mIsSubscriptionSupported == TYPE_SUBSCRIPTION_SUPPORTED;
    }

    /**
     * Register a listener that will be notified when Billing updates
     *
     * @param listener the listener to be called
     */
    @Override
    public void registerBillingUpdatesListener(IBillingUpdateListener listener) {
        mBillingUpdatelistenerLock.writeLock().lock();
        // Duplicates, judged by contains, are not added a second time.
        if (!mBillingUpdateListeners.contains(listener)) {
            mBillingUpdateListeners.add(listener);
        }
        mBillingUpdatelistenerLock.writeLock().unlock();
    }


    @Override
    public void unregisterBillingUpdatesListener(IBillingUpdateListener listener) {
        mBillingUpdatelistenerLock.writeLock().lock();
        if (mBillingUpdateListeners.contains(listener)) {
            mBillingUpdateListeners.remove(listener);
        }
        mBillingUpdatelistenerLock.writeLock().unlock();
    }

    /**
     * 查看上一次购买的SKUID
     */
    private String mCurrentSkuId;
    /**
     * Set together with mCurrentSkuId by initiatePurchaseFlow and cleared in onPurchasesUpdated.
     * Only one pending flow is tracked, so starting another overwrites both.
     */
    private String mCurrentFunctionType;

    /**
     * Whether the billing setup finished successfully.
     *
     * @return
     */
    private boolean isBillingCanUse() {
        // True only once the last setup reported OK; before any setup it holds the -1 sentinel.
        return mBillingClientResponseCode == BillingClient.BillingResponse.OK;
    }

    /**
     * Finds the sku type (inapp or subs) of a configured sku id.
     *
     * @param skuId
     * @return
     */
    private String getBillingTypeById(String skuId) {
        // A null or empty id gives null without logging.
        if (TextUtils.isEmpty(skuId)) {
            return null;
        }
        String billingType = null;
        if (mInAPPSkuIds != null) {
            for (String inSkuId : mInAPPSkuIds) {
                if (skuId.equals(inSkuId)) {
                    // INAPP ids are checked before subscription ids, so an id in both lists
                    // resolves to INAPP.
                    return BillingClient.SkuType.INAPP;
                }
            }
        }

        if (mSubsSkuIds != null) {
            for (String subId : mSubsSkuIds) {
                if (skuId.equals(subId)) {
                    return BillingClient.SkuType.SUBS;
                }
            }
        }
        // An id in neither list is logged and gives null.
        Log.e(TAG, "商品Id配置错误");
        return billingType;
    }

    /**
     * 对于订阅有两种购买方式
     * - Create subscription
     * - You are supposed to update the subscription(升级 / 降级)
     *
     * @param activity
     * @param skuId
     */
    @Override
    public void initiatePurchaseFlow(Activity activity, String skuId, IPurchaseResponseListener callback) {
        // The listener and current sku are stored before the flow starts so that
        // onPurchasesUpdated can link its result to this request.
        mPurchaseResponseListener = callback;
        String type = getBillingTypeById(skuId);
        mCurrentSkuId = skuId;
        mCurrentFunctionType = type;
        // A null old sku starts a new purchase instead of replacing a subscription.
        initiatePurchaseFlow(activity, skuId, null, type);
        CallBackInfo callBackInfo = new CallBackInfo();
        callBackInfo.setSkuId(skuId);
        // startPurchaseFlow callbacks fire at once, which can be before the flow is shown when a
        // reconnect is needed first.
        startPurchaseFlow(callBackInfo);
    }


    /**
     * Start a purchase or subscription replace flow
     */
    public void initiatePurchaseFlow(final Activity activity, final String skuId, final String oldSkus, final String billingType) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                // A non-null old sku makes this a subscription upgrade or downgrade from that sku.
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSku(skuId)
                        .setType(billingType) // SkuType.SUB or SkuType.INAPP
                        .setOldSku(oldSkus)
                        .build();
                // The outcome is delivered asynchronously to onPurchasesUpdated.
                mBillingClient.launchBillingFlow(activity, purchaseParams);
            }
        };
        executeServiceRequest(purchaseFlowRequest);
    }

    @Override
    public BillingManager addFunction(BillingFunction featureType) {
        mFeatureTypeLock.writeLock().lock();
        // The function itself is added once, while its sku ids are appended again on each call.
        if (!billingFunctions.contains(featureType)) {
            billingFunctions.add(featureType);
        }
        List<String> inAppSkuIds = featureType.getInAppSkuIds();
        if (inAppSkuIds != null) {
            mInAPPSkuIds.addAll(inAppSkuIds);
        }
        List<String> subsSkuIds = featureType.getSubsSkuIds();
        if (subsSkuIds != null) {
            mSubsSkuIds.addAll(subsSkuIds);
        }
        mFeatureTypeLock.writeLock().unlock();
        return this;
    }

    @Override
    public boolean isFunctionSupport(String functionNanme) {
        if (mApplicationContext == null) {
            Log.d(TAG, "mApplicationContext为空: ");
            return false;
        }
        // Before init there is no latch and no finished lookup, so the answer is false instead of
        // waiting forever.
        if (!queryBillingPkgFinished && mCountDownLatch == null) {
            return false;
        }
        // Creates the store from the application context when init has not created it.
        if (mBillingDb == null) {
            mBillingDb = new BillingDb(mApplicationContext);
        }
        if (!queryBillingPkgFinished) {
            try {
                // Blocks the caller until the package lookup ends. If interrupted it goes on, and
                // a null package list then limits the answer to the store.
                mCountDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean result = queryFunctionSupported(functionNanme);
        // Falls back to bound functions in order and stops at the first supported one. For
        // example, A unsupported but bound to [B, C] with C stored as true gives true.
        if (!result) {
            String[] bindFunctions = getBindFunction(functionNanme);
            if (bindFunctions != null) {
                for (String function : bindFunctions) {
                    result = queryFunctionSupported(function);
                    if (result) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the bound names of the first registered function whose type equals the name, or null
     * when none matches.
     */
    private String[] getBindFunction(String functionNanme) {
        String[] bindFunctions = null;
        for (BillingFunction functionType : billingFunctions) {
            if (functionType.getFunctionType().equals(functionNanme)) {
                bindFunctions = functionType.getBindFunctions();
                break;
            }
        }
        return bindFunctions;
    }

    private boolean queryFunctionSupported(String functionName) {
        // A true value in the store ends the check without querying any packages.
        boolean result = mBillingDb.isFunctionSpport(functionName);
        if (!result) {
            String[] projcetion = new String[]{functionName};
            if (mBillingPackages == null) {
                return false;
            }
            // The own package is skipped, so only other billing packages are asked.
            for (String packagename : mBillingPackages) {
                if (packagename.equals(mApplicationContext.getPackageName())) {
                    continue;
                }
                Cursor query = null;
                try {
                    query = mApplicationContext.getContentResolver().query(Uri.parse("content://" + packagename + ".billing"), projcetion, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String type;
                if (query != null) {
                    type = "contentProvider";
                    // When there are several rows, the last row's value wins. Boolean.valueOf
                    // gives false for null or any text other than "true" in any case.
                    while (query.moveToNext()) {
                        result = Boolean.valueOf(query.getString(query.getColumnIndex(functionName)));
                    }
                    query.close();
                } else {
                    type = "反射";
                    result = BillingHelper.isFunctionSupported(mApplicationContext, packagename, functionName);
                }
                Log.d(TAG, packagename + "包通过: " + type + "查询，结果为" + result);
                // Stops at the first package reporting true. Results from packages are returned
                // without being written to the store.
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    private String[] getBindFunctions(String functionName) {
        String[] bindFunctions = null;
        for (BillingFunction functionType : billingFunctions) {
            if (functionType.getFunctionType().equals(functionName)) {
                bindFunctions = functionType.getBindFunctions();
                break;
            }
        }
        return bindFunctions;
    }

    @Override
    public boolean isSkuBought(String... skuIds) {
        // Returns the stored state of the first id given while the store exists, and false for
        // null, empty input or a missing store.
        if (skuIds != null) {
            for (String skuId : skuIds) {
                if (mBillingDb != null) {
                    return mBillingDb.isSkuBought(skuId);
                }
            }
        }
        return false;
    }

    /**
     * 从缓存获取
     *
     * @param context
     * @param featureType
     * @return
     */
    @Override
    protected boolean isFunctionSupport(Context context, String featureType) {
        // Reads only the store: no package lookup, no latch wait and no bound-function fallback.
        if (mBillingDb == null) {
            mBillingDb = new BillingDb(context);
        }
        return mBillingDb.isFunctionSpport(featureType);
    }

    @Override
    void onBeginSetUp() {
        // Each dispatcher calls its callbacks while holding the read lock. A callback must not
        // call addProcessCallback from inside, because a read lock cannot be upgraded to the write
        // lock.
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback != null) {
                callback.onBeginSetUp();
            }
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    void onRetrySetUp() {
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback != null) {
                callback.onRetrySetUp();
            }
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    void onPurchaseSuccess(CallBackInfo msg) {
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback != null) {
                callback.onPurchaseSuccess(msg);
            }
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    void onPurchaseFailure(CallBackInfo msg) {
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback != null) {
                callback.onPurchaseFailure(msg);
            }
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    void startPurchaseFlow(CallBackInfo callBackInfo) {
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback != null) {
                callback.startPurchaseFlow(callBackInfo);
            }
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    void onSetUpFinished(boolean isSubscriptionSupported, int responseCode) {
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback != null) {
                callback.onSetUpFinished(isSubscriptionSupported, responseCode);
            }
        }
        mCallbackLock.readLock().unlock();
    }

    @Override
    void onFirstQueryResponse(int responseCode, List<Purchase> purchases) {
        mCallbackLock.readLock().lock();
        for (IBillingCallback callback : mBillingCallbacks) {
            if (callback != null) {
                callback.onFirstQueryResponse(responseCode, purchases);
            }
        }
        mCallbackLock.readLock().unlock();
    }

    private class BillingUpdateHandle extends Handler {

        private BillingUpdateHandle(Looper looper) {
            super(looper);
        }

        public void startAuto() {
            startQuery();
        }

        public void stopAuto() {
            removeMessages(MSG_UPDATE);
        }

        void startQuery() {
            // MSG_UPDATE has no payload, so handleMessage only checks what.
            Message message = new Message();
            message.what = MSG_UPDATE;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == MSG_UPDATE) {
                Log.d(TAG, "开始更新内购数据: ");
                // Runs on the handler thread with a null listener, so results go only to the store
                // and, the first time, to onFirstQueryResponse.
                queryPurchases(null);
                // Removing pending updates before rescheduling keeps at most one MSG_UPDATE
                // queued, even after a manual startQuery.
                removeMessages(MSG_UPDATE);
                // Schedules the next refresh, so an update at time t is followed by one at t +
                // 21,600,000 ms.
                this.sendEmptyMessageDelayed(MSG_UPDATE, TIME);
            }
        }
    }
}
