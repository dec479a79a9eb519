/*
 * Runs one ad source in a chain of banner controllers and decides when its result reaches the
 * caller. Each controller may link to a next one, and it wraps the caller's listener in an
 * AdapterEventListener. That wrapper hands every event to a serial or a parallel strategy, chosen
 * from loadMethod. Both strategies share outer state: isTimeOut, isResulted, canResultNow,
 * hasError, errorMsg and the parked amberBannerAd. Reporting a load means notifying mAdListener,
 * then, unless isMultiType is set, sending fill analytics and swapping the ad view into
 * containerView.
 */
package com.dorroto.sdk.amberadsdk.banner.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;
import com.dorroto.sdk.amberadsdk.helper.SerialTimeOut;
import com.dorroto.sdk.amberadsdk.manager.AmberBannerManagerImpl;
import com.dorroto.sdk.amberadsdk.manager.IAmberBannerManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class AmberBannerController {

    /**
     * isTimeOut is set only by setTimeOut; once true, a parallel load reports even before this
     * controller's turn. isResulted is set only from outside through setResulted, and it blocks
     * the parallel, turn-handover and timeout reporting paths.
     */
    private boolean isTimeOut = false;
    private boolean isResulted = false;

    /**
     * Listener handed to ad implementations. It forwards each event to the strategy proxy and logs
     * it with the ad's class name as the tag.
     */
    public class AdapterEventListener implements AmberBannerAdListener {

        private AmberBannerAdListener amberBannerEventListenerProxy;
        private String _TAG;

        /**
         * The outer constructor assigns loadMethod before it builds this listener, so the check
         * here sees the real value.
         */
        public AdapterEventListener() {
            // load method 1 is serial loading, anything else is parallel
            amberBannerEventListenerProxy = (loadMethod == 1) ? new
                    SerialAdapterEventListener() : new ParallelAdapterEventListener();
        }

        /**
         * _TAG stays null until the first onAdRequest, so any earlier log line starts with "null".
         */
        private void log(String log) {
            AmberAdLog.v(_TAG + " " + log);
        }

        @Override
        public void onBannerAdChainBeginRun(IAmberBannerManager baseBannerChainManager) {
            amberBannerEventListenerProxy.onBannerAdChainBeginRun(baseBannerChainManager);
        }

        @Override
        public void onAdLoaded(AmberBannerAd amberBannerAd) {
            amberBannerEventListenerProxy.onAdLoaded(amberBannerAd);
            log("onAdLoaded");
        }

        @Override
        public void onError(String errorCode) {
            amberBannerEventListenerProxy.onError(errorCode);
            log("onAdError " + errorCode);
        }

        @Override
        public void onAdClicked(AmberBannerAd amberBannerAd) {
            amberBannerEventListenerProxy.onAdClicked(amberBannerAd);
            log("onAdClicked");
        }

        @Override
        public void onAdClose(AmberBannerAd amberBannerAd) {
            amberBannerEventListenerProxy.onAdClose(amberBannerAd);
            log("onAdClose");
        }

        @Override
        public void onLoggingImpression(AmberBannerAd amberBannerAd) {
            amberBannerEventListenerProxy.onLoggingImpression(amberBannerAd);
            log("onAdImpression");
        }

        @Override
        public void onAdRequest(AmberBannerAd amberBannerAd) {
            amberBannerEventListenerProxy.onAdRequest(amberBannerAd);
            // The tag is taken from the requesting ad's class, so this and later log lines name
            // the concrete ad type.
            _TAG = amberBannerAd.getClass().getSimpleName();
            log("onAdRequest");
        }
    }

    /**
     * Replaces any earlier link and returns the new controller, so
     * a.nextAdController(b).nextAdController(c) builds the chain a→b→c.
     */
    public AmberBannerController nextAdController(@NonNull AmberBannerController amberAdController) {
        mNextAdController = amberAdController;
        return mNextAdController;
    }

    public boolean isNextAdController() {
        return mNextAdController != null;
    }

    public AmberBannerController getNextAdController() {
        return mNextAdController;
    }

    /**
     * The listener receives onResulted whenever the parallel, handover or timeout path reports an
     * ad; the serial path never calls it.
     */
    public void setParallelLoadListener(AmberBannerManagerImpl.ParallelLoadListener
                                                parallelLoadListener) {
        this.parallelLoadListener = parallelLoadListener;
    }

    @Nullable
    private AmberBannerAdListener mAdListener;
    @NonNull
    protected final AdapterEventListener mAdListenerAdapter;
    private AmberBannerController mNextAdController;
    @NonNull
    protected final String mAmberAppId;
    @NonNull
    protected final String mAmberAdUnitId;
    @NonNull
    protected final String mSdkAppId;
    @NonNull
    protected final String mSdkPlacementId;
    protected final int step;
    protected final int loadMethod;
    protected final Context context;
    protected final WeakReference<Context> activityContext;
    /**
     * canResultNow starts true only for step 0. Other controllers get it from setCanResultNow (an
     * earlier controller failed) or from setIsMultiType.
     */
    private boolean canResultNow = false;
    /**
     * hasError and errorMsg are recorded by AbstractAdapterEventListener.onError and replayed when
     * the turn arrives through setCanResultNow.
     */
    private boolean hasError = false;
    private boolean isMultiType = false;
    private String errorMsg = "";
    private AmberBannerManagerImpl.ParallelLoadListener parallelLoadListener;
    protected ViewGroup containerView;
    /**
     * Only the parallel listener assigns this, so setCanResultNow and setTimeOut can report only
     * parallel-loaded ads.
     */
    private AmberBannerAdImpl amberBannerAd;
    protected int bannerSize;

    /**
     * Subclass hook. When it returns false on the last controller of a chain, setTimeOut only
     * records the flag.
     */
    protected boolean isNeedHandleTimeOut() {
        return true;
    }

    public void setResulted() {
        isResulted = true;
    }

    protected AmberBannerController(int step, @NonNull final Context context, @NonNull
            String amberAppId, @NonNull final Map<String, String> dataParams,
                                    @Nullable AmberBannerAdListener amberAdListener, int loadMethod
            , final ViewGroup containerView, int bannerSize) {
        // The application context is kept for long-lived use, while the context that was passed in
        // is held weakly in activityContext.
        this.context = context.getApplicationContext();
        this.mAdListener = amberAdListener;
        this.mAmberAppId = amberAppId;
        // A key missing from dataParams leaves its id null; for the placement id,
        // FacebookBannerController's isEmpty check catches this.
        this.mAmberAdUnitId = dataParams.get("ad_extras_key_unit_id");
        this.mSdkAppId = dataParams.get("ad_extras_key_app_id");
        this.mSdkPlacementId = dataParams.get("ad_extras_key_placement_id");
        this.step = step;
        this.loadMethod = loadMethod;
        this.activityContext = new WeakReference(context);
        if (step == 0) {
            canResultNow = true;
        }

        this.containerView = containerView;
        this.bannerSize = bannerSize;

        // This listener is built last because its constructor reads loadMethod.
        mAdListenerAdapter = new AdapterEventListener();
    }

    public abstract void loadBannerAd();

    /**
     * Called when the previous controller failed in parallel mode. A parked, unreported ad is
     * shown now. If this controller also failed, the turn moves on or the chain ends with
     * errorMsg. Example: A (step 0) errors, B errored earlier and C has loaded: A's onError calls
     * B.setCanResultNow, which calls C.setCanResultNow, and C's ad is shown.
     */
    private void setCanResultNow() {
        canResultNow = true;
        if (!isResulted && null != amberBannerAd) {
            if (null != mAdListener) {
                mAdListener.onAdLoaded(amberBannerAd);
            }

            if (!isMultiType) {
                amberBannerAd.analyticsAdapter.sendAdFill(true);
                if (null != containerView) {
                    containerView.removeAllViewsInLayout();
                    containerView.addView(amberBannerAd.getAdView());
                }
            }

            if (null != parallelLoadListener) {
                parallelLoadListener.onResulted();
            }
        }

        if (hasError) {
            if (isNextAdController()) {
                getNextAdController().setCanResultNow();
            } else {
                if (null != mAdListener) {
                    mAdListener.onError(errorMsg);
                }
            }
        }
    }

    /**
     * Parallel strategy: every source loads at once, and a controller reports only when it holds
     * the turn or a timeout was declared.
     */
    protected class ParallelAdapterEventListener extends AbstractAdapterEventListener {
        @Override
        public void onAdLoaded(AmberBannerAd amberBannerAd) {
            super.onAdLoaded(amberBannerAd);
            AmberBannerAdImpl amberBannerAdImpl = (AmberBannerAdImpl) amberBannerAd;
            AmberBannerController.this.amberBannerAd = amberBannerAdImpl;

            // Otherwise the ad stays parked in amberBannerAd until setCanResultNow or setTimeOut
            // reports it.
            if (!isResulted && (isTimeOut || canResultNow)) {
                if (null != mAdListener) {
                    mAdListener.onAdLoaded(amberBannerAd);
                }

                if (!isMultiType) {
                    amberBannerAdImpl.analyticsAdapter.sendAdFill(true);
                    if (null != AmberBannerController.this.containerView) {
                        AmberBannerController.this.containerView.removeAllViewsInLayout();
                        AmberBannerController.this.containerView.addView(amberBannerAd.getAdView());
                    }
                }

                if (null != parallelLoadListener) {
                    parallelLoadListener.onResulted();
                }
            }
        }

        @Override
        public void onError(String errorCode) {
            super.onError(errorCode);
            // Without the turn, the error is only recorded by super, and setCanResultNow replays
            // it later.
            if (canResultNow) {
                if (isNextAdController()) {
                    getNextAdController().setCanResultNow();
                } else {
                    if (null != mAdListener) {
                        mAdListener.onError(errorCode);
                    }
                }
            }
        }

        protected ParallelAdapterEventListener() {
        }
    }

    /**
     * Serial strategy: one result per controller, guarded by volatile flags, with a 15000 ms
     * SerialTimeOut started on the first request.
     */
    private class SerialAdapterEventListener extends AbstractAdapterEventListener {
        /**
         * With no next controller, a non-null analytics adapter means the timeout path: it reports
         * "error_timeout" and sends timeout analytics. A null adapter means the error path, which
         * replays the errorMsg stored by super.onError.
         */
        private void loadNextChainAd(AdEventAnalyticsAdapter adEventAnalyticsAdapter) {
            if (isNextAdController()) {
                PinkiePie.DianePie();
            } else {
                String errorMsg = null;
                if (null != adEventAnalyticsAdapter) {
                    errorMsg = "error_timeout";
                    adEventAnalyticsAdapter.sendTimeoutAdError("error_timeout");
                } else {
                    errorMsg = AmberBannerController.this.errorMsg;
                }

                if (null != mAdListener) {
                    mAdListener.onError(errorMsg);
                }
            }
        }

        private SerialAdapterEventListener() {
        }

        private SerialTimeOut serialTimeOut = new SerialTimeOut(15000L);

        private volatile boolean hasOnLoadResultCallback = false;
        private volatile boolean hasOnAdRequestCallback = false;

        @Override
        public void onAdRequest(AmberBannerAd amberBannerAd) {
            // Only the first request starts the timer; repeated onAdRequest calls are ignored.
            if (!hasOnAdRequestCallback) {
                hasOnAdRequestCallback = true;
                super.onAdRequest(amberBannerAd);
                final AmberBannerAdImpl adImpl = (AmberBannerAdImpl) amberBannerAd;
                serialTimeOut.serialCheckTimeOut(new SerialTimeOut.OnTimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        // A null ad gives a null adapter here, which sends the timeout into the
                        // stored-error branch.
                        loadNextChainAd(adImpl == null ? null : adImpl.getAnalyticsAdapter());
                    }
                });
            }
        }

        @Override
        public void onAdLoaded(AmberBannerAd amberBannerAd) {
            if (!hasOnLoadResultCallback) {
                hasOnLoadResultCallback = true;
                super.onAdLoaded(amberBannerAd);

                // After the timer has fired, a late load is dropped; only super's
                // sendAdFill(false) goes out for it.
                if (!serialTimeOut.isTimeOut()) {
                    serialTimeOut.serialNotify();
                    if (null != mAdListener) {
                        mAdListener.onAdLoaded(amberBannerAd);
                    }

                    if (!isMultiType) {
                        AmberBannerAdImpl amberBannerAdImpl = (AmberBannerAdImpl) amberBannerAd;
                        amberBannerAdImpl.analyticsAdapter.sendAdFill(true);
                        if (null != AmberBannerController.this.containerView) {
                            AmberBannerController.this.containerView.removeAllViewsInLayout();
                            AmberBannerController.this.containerView.addView(amberBannerAd
                                    .getAdView());
                        }
                    }
                }
            }
        }

        @Override
        public void onError(String errorCode) {
            // The first of load or error wins, and any later result callback for this controller
            // is ignored.
            if (!hasOnLoadResultCallback) {
                hasOnLoadResultCallback = true;
                super.onError(errorCode);

                // An error after the timeout is dropped, because the timeout callback has already
                // called loadNextChainAd.
                if (!serialTimeOut.isTimeOut()) {
                    serialTimeOut.serialNotify();
                    loadNextChainAd(null);
                }
            }
        }

    }

    /**
     * Shared behaviour for both strategies: analytics plus forwarding to mAdListener. Every load
     * first sends sendAdFill(false), and the subclasses add sendAdFill(true) only for an ad they
     * show.
     */
    private abstract class AbstractAdapterEventListener implements AmberBannerAdListener {
        @Override
        public void onBannerAdChainBeginRun(IAmberBannerManager baseBannerChainManager) {
        }

        @Override
        public void onAdLoaded(AmberBannerAd amberBannerAd) {
            AmberBannerAdImpl amberBannerAdImpl = (AmberBannerAdImpl) amberBannerAd;
            amberBannerAdImpl.analyticsAdapter.sendAdFill(false);
        }

        @Override
        public void onError(String errorCode) {
            AmberBannerController.this.hasError = true;
            AmberBannerController.this.errorMsg = errorCode;
        }

        @Override
        public void onAdClicked(AmberBannerAd amberBannerAd) {
            if (null != mAdListener) {
                mAdListener.onAdClicked(amberBannerAd);
            }

            AmberBannerAdImpl amberBannerAdImpl = (AmberBannerAdImpl) amberBannerAd;
            amberBannerAdImpl.analyticsAdapter.sendAdClick();
        }

        @Override
        public void onAdClose(AmberBannerAd amberBannerAd) {
            if (null != mAdListener) {
                mAdListener.onAdClose(amberBannerAd);
            }
        }

        @Override
        public void onLoggingImpression(AmberBannerAd amberBannerAd) {
            if (null != mAdListener) {
                mAdListener.onLoggingImpression(amberBannerAd);
            }

            AmberBannerAdImpl amberBannerAdImpl = (AmberBannerAdImpl) amberBannerAd;
            amberBannerAdImpl.analyticsAdapter.sendAdImpression();
        }

        @Override
        public void onAdRequest(AmberBannerAd amberBannerAd) {
            // The request time is stamped before analytics and forwarding, so those see the new
            // value.
            amberBannerAd.startRequestTime = System.currentTimeMillis();

            AmberBannerAdImpl amberBannerAdImpl = (AmberBannerAdImpl) amberBannerAd;
            amberBannerAdImpl.analyticsAdapter.sendAdRequest();

            if (null != mAdListener) {
                mAdListener.onAdRequest(amberBannerAd);
            }
        }
    }


    /**
     * Records the timeout so later parallel loads report at once, and reports an ad that is
     * already parked.
     */
    public void setTimeOut() {
        isTimeOut = true;

        if (!isNextAdController() && !isNeedHandleTimeOut()) {
            return;
        }

        if (!isResulted && null != amberBannerAd) {
            if (null != mAdListener) {
                mAdListener.onAdLoaded(amberBannerAd);
            }

            if (!isMultiType) {
                amberBannerAd.analyticsAdapter.sendAdFill(true);

                if (null != containerView) {
                    containerView.removeAllViewsInLayout();
                    containerView.addView(amberBannerAd.getAdView());
                }
            }

            if (null != parallelLoadListener) {
                parallelLoadListener.onResulted();
            }
        }
    }

    /**
     * Gives this controller the turn immediately, and makes every reporting path skip
     * sendAdFill(true) and the containerView swap.
     */
    public void setIsMultiType() {
        this.canResultNow = true;
        this.isMultiType = true;
    }
}
