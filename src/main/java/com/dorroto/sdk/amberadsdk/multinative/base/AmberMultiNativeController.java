/*
 * Wraps one ad source of a multi-type chain, building a banner controller for ad style 2 or a
 * native controller for any other style through AdFactory, and funnels both sets of inner
 * callbacks into AdapterEventListener, which caches the ad in a shared AmberMultiNativeAd.
 * Controllers are linked with nextAdController. In serial mode (loadMethod 1) a load is delivered
 * at once and a failure moves along the chain. In parallel mode a controller may deliver only
 * after canResultNow is granted (step 0, or the previous controller failed) or after setTimeOut.
 * Delivery goes through filled and, when set, the ParallelLoadListener's onResulted.
 */
package com.dorroto.sdk.amberadsdk.multinative.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.PinkiePie;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerController;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.manager.AdFactory;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManagerImpl;
import com.dorroto.sdk.amberadsdk.manager.IAmberBannerManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberNativeManager;
import com.dorroto.sdk.amberadsdk.natived.base.AmberController;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeEventListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class AmberMultiNativeController {
    private static final String TAG = "AmberMultiNativeController：";
    @NonNull
    protected final Context context; // 上下文
    protected final int loadMethod; // 1:串行；其他：并行
    protected final int step; // 当前 Controller 所在的顺序位置
    @NonNull
    protected final AmberMultiNativeController.AdapterEventListener mAdListenerAdapter; // 适配器事件监听器
    @Nullable
    private AmberMultiNativeAdListener mOutAdListener; // 外部调用时使用的事件监听器
    private AdData adData;
    /**
     * Set by setTimeOut; in parallel mode it lets a later load deliver even without canResultNow.
     */
    private boolean isTimeOut = false;
    /**
     * Set only by setResulted; once true, the parallel onAdLoaded path, setTimeOut and
     * setCanResultNow stop calling filled, while a serial load still fills.
     */
    private boolean isResulted = false;
    private boolean canResultNow = false;   //step为0，或并行调用时上一层ad失败后标志此项为true
    /**
     * hasError and errorMsg keep the last failure so that a later setCanResultNow can pass it down
     * the chain or report it outward.
     */
    private boolean hasError = false;
    private String errorMsg = "";
    private AmberBannerController amberBannerController;
    private AmberController amberController;
    private AmberMultiNativeController mNextAdController; // 下一个适配器控制器
    /**
     * Holds whichever banner or native ad the inner controller last reported; the inner callbacks
     * store it here before forwarding, so a held ad survives until this controller is allowed to
     * deliver it.
     */
    private AmberMultiNativeAd amberMultiNativeAd;
    private ViewGroup mContainerView;
    private AmberMultiNativeManagerImpl.ParallelLoadListener parallelLoadListener;

    public AmberMultiNativeController(
            final int step,
            @NonNull Context context,
            @NonNull String id,
            @Nullable AmberViewBinder binder,
            @NonNull  AdData adData,
            @Nullable AmberMultiNativeAdListener outListener,
            int loadMethod,
            ViewGroup mContainerView,
            int index) {
        this.step = step;
        // The first controller has no predecessor to wait for, so it may deliver right away.
        if (step == 0)
            canResultNow = true;
        this.adData = adData;
        // The application context is kept here, but the factories below still receive the context
        // passed in.
        this.context = context.getApplicationContext();
        mOutAdListener = outListener;
        this.loadMethod = loadMethod;
        this.mAdListenerAdapter = new AmberMultiNativeController.AdapterEventListener();
        amberMultiNativeAd = new AmberMultiNativeAd();
        //配置相关controller
        this.mContainerView = mContainerView;
        // Style 2 builds a banner controller that also gets the container and index; every other
        // style builds a native controller with the binder. A null result from either factory
        // leaves isInvalidController true.
        switch (adData.getAdStyle()) {
            case 2:
                amberBannerController = AdFactory.createBannerAd(step, adData, context, id, new AmberBannerAdListener() {
                    @Override
                    public void onAdRequest(AmberBannerAd amberBannerAd) {
                        mAdListenerAdapter.onAdRequest(amberMultiNativeAd);
                    }

                    @Override
                    public void onAdLoaded(AmberBannerAd amberBannerAd) {
                        // Each banner callback stores the ad in the shared wrapper before
                        // forwarding, so filled, setCanResultNow and setTimeOut see the latest
                        // one.
                        amberMultiNativeAd.setAmberBannerAd(amberBannerAd);
                        mAdListenerAdapter.onAdLoaded(amberMultiNativeAd);
                    }

                    @Override
                    public void onError(String error) {
                        mAdListenerAdapter.onAdFailed(error);
                    }

                    @Override
                    public void onLoggingImpression(AmberBannerAd amberBannerAd) {
                        amberMultiNativeAd.setAmberBannerAd(amberBannerAd);
                        mAdListenerAdapter.onAdImpression(amberMultiNativeAd);
                    }

                    @Override
                    public void onAdClicked(AmberBannerAd amberBannerAd) {
                        amberMultiNativeAd.setAmberBannerAd(amberBannerAd);
                        mAdListenerAdapter.onAdClick(amberMultiNativeAd);
                    }

                    @Override
                    public void onAdClose(AmberBannerAd amberBannerAd) {
                        amberMultiNativeAd.setAmberBannerAd(amberBannerAd);
                        mAdListenerAdapter.onAdClose(amberMultiNativeAd);
                    }

                    // Chain-start events from the inner controller are not forwarded.
                    @Override
                    public void onBannerAdChainBeginRun(IAmberBannerManager manager) {

                    }

                }, loadMethod, mContainerView, index);
                if (amberBannerController != null)
                    amberBannerController.setIsMultiType();
                break;
            default:
                amberController = AdFactory.createNativeAd(step, adData, context, id, binder, new AmberNativeEventListener() {

                    @Override
                    public void onNativeAdRequest(AmberNativeAd amberNativeAd) {
                        mAdListenerAdapter.onAdRequest(amberMultiNativeAd);
                    }

                    @Override
                    public void onNativeAdLoaded(AmberNativeAd amberNativeAd) {
                        // Same pattern as the banner branch: store the native ad, then forward the
                        // wrapper.
                        amberMultiNativeAd.setAmberNativeAd(amberNativeAd);
                        mAdListenerAdapter.onAdLoaded(amberMultiNativeAd);
                    }

                    @Override
                    public void onNativeAdClick(AmberNativeAd amberNativeAd) {
                        amberMultiNativeAd.setAmberNativeAd(amberNativeAd);
                        mAdListenerAdapter.onAdClick(amberMultiNativeAd);
                    }

                    @Override
                    public void onNativeAdFailed(String s) {
                        mAdListenerAdapter.onAdFailed(s);
                    }

                    @Override
                    public void onNativeAdChainBeginRun(IAmberNativeManager iAmberNativeManager) {

                    }

                    @Override
                    public void onNativeAdImpression(AmberNativeAd amberNativeAd) {
                        amberMultiNativeAd.setAmberNativeAd(amberNativeAd);
                        mAdListenerAdapter.onAdImpression(amberMultiNativeAd);
                    }
                }, loadMethod);
                if (amberController != null)
                    amberController.setIsMultiType();
                break;
        }
    }

    /**
     * Delivers a loaded ad to the outside listener, then sends a fill event through the ad's
     * analytics adapter. For a banner with a container, it also puts the banner view into the
     * container. Nothing at all happens, not even the fill event, when no outside listener is set.
     * The casts require the wrapped ads to be AmberBannerAdImpl or AmberNativeAdImpl instances.
     */
    private void filled(AmberMultiNativeAd amberMultiNativeAd) {
        if (mOutAdListener != null) {
            mOutAdListener.onAdLoaded(amberMultiNativeAd);
            if (amberMultiNativeAd.isBanner()) {
                ((AmberBannerAdImpl)amberMultiNativeAd.getAmberBannerAd()).getAnalyticsAdapter().sendAdFill(true);
                if (mContainerView != null) {
                    // Clearing first leaves the container holding only the new banner view.
                    mContainerView.removeAllViewsInLayout();
                    mContainerView.addView(amberMultiNativeAd.getAmberBannerAd().getAdView());
                }
            } else if (amberMultiNativeAd.isNative()) {
                ((AmberNativeAdImpl)amberMultiNativeAd.getAmberNativeAd()).getAnalyticsAdapter().sendAdFill(true);
            }
        }
    }

    /**
     * Called by the previous controller when that controller failed in parallel mode. An ad
     * already held here and not yet delivered is filled now. If this controller had itself already
     * failed, the permission passes on down the chain, and the last controller reports errorMsg
     * outward. Example: A fails, B failed earlier and C has loaded; A calls B.setCanResultNow, B
     * finds hasError and calls C.setCanResultNow, and C delivers its ad.
     */
    private void setCanResultNow() {
        canResultNow = true;
        if (!isResulted && !amberMultiNativeAd.isEmpty()) {
            filled(amberMultiNativeAd);
            if (parallelLoadListener != null)
                parallelLoadListener.onResulted();
        }
        if (hasError) {
            if(isNextAdController()) {
                getNextAdController().setCanResultNow();
            }else if (mOutAdListener != null)
                mOutAdListener.onAdFailed(errorMsg);
        }
    }

    /**
     *  获取下一个 Controller 
     */
    @Nullable
    public AmberMultiNativeController getNextAdController() {
        return this.mNextAdController;
    }

    /**
     * True when the factory returned null for the selected style, so this controller has nothing
     * to load.
     */
    public boolean isInvalidController(){
        return amberBannerController == null && amberController == null;
    }

    /**
     * 统一处理事件回调
     */
    protected class AdapterEventListener implements AmberMultiNativeAdListener {


        @Override
        public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager amberMultiNativeManager) {

        }

        @Override
        public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {
            if (mOutAdListener != null) {
                mOutAdListener.onAdRequest(amberMultiNativeAd);
            }
        }

        /**
         * Serial mode fills immediately. Parallel mode fills only if nothing has been delivered
         * yet and this controller either holds permission or has timed out. Otherwise the ad waits
         * in amberMultiNativeAd for setCanResultNow or setTimeOut.
         */
        @Override
        public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
            if (loadMethod == 1) {
                filled(amberMultiNativeAd);
            } else {
                if (!isResulted && (isTimeOut || canResultNow)) {
                    filled(amberMultiNativeAd);
                    if (parallelLoadListener != null)
                        parallelLoadListener.onResulted();
                }
            }
        }

        @Override
        public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {
            if (mOutAdListener != null) {
                mOutAdListener.onAdImpression(amberMultiNativeAd);
            }
        }

        @Override
        public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
            if (mOutAdListener != null) {
                mOutAdListener.onAdClick(amberMultiNativeAd);
            }
        }

        /**
         * The failure is recorded before anything else so that a later setCanResultNow can forward
         * it. In parallel mode without permission the failure stays silent until the previous
         * controller's failure calls setCanResultNow, which then acts on hasError.
         */
        @Override
        public void onAdFailed(String amberError) {
            hasError = true;
            errorMsg = amberError;
            if (loadMethod == 1) {
                // In a serial chain only the last controller reports the failure to the outside
                // listener.
                if (isNextAdController())
                    PinkiePie.DianePie();
                else if (mOutAdListener != null)
                    mOutAdListener.onAdFailed(amberError);
            } else {
                if (canResultNow) {
                    if (isNextAdController()) {
                        getNextAdController().setCanResultNow();
                    } else if (mOutAdListener != null)
                        mOutAdListener.onAdFailed(amberError);
                }
            }
        }

        @Override
        public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {
            if (mOutAdListener != null) {
                mOutAdListener.onAdClose(amberMultiNativeAd);
            }
        }
    }

    @NonNull
    public AmberMultiNativeController nextAdController(@NonNull AmberMultiNativeController controller) {
        mNextAdController = controller;
        return controller;
    }

    /**
     * Does nothing when neither inner controller was created.
     */
    public void loadAd() {
        if (amberBannerController != null)
            PinkiePie.DianePie();
        else if (amberController != null)
            PinkiePie.DianePie();
    }


    /**
     * Marks this controller as done and passes the mark on to whichever inner controller exists.
     */
    public void setResulted() {
        isResulted = true;
        if (amberBannerController != null)
            amberBannerController.setResulted();
        else if (amberController != null)
            amberController.setResulted();
    }

    /**
     * Delivers a held ad when time runs out, but only if nothing has been delivered yet, an ad is
     * present, and either a next controller exists or isNeedHandleTimeOut is true. For the last
     * controller on platform 50010 the flag is still set, so a later parallel load can fill
     * through onAdLoaded.
     */
    public void setTimeOut() {
        isTimeOut = true;
        if ((isNextAdController() || isNeedHandleTimeOut()) && !isResulted && !amberMultiNativeAd.isEmpty()) {
            filled(amberMultiNativeAd);
            if (parallelLoadListener != null)
                parallelLoadListener.onResulted();
        }
    }

    /**
     * False only for platform id 50010, which exempts that last controller from timeout delivery.
     */
    protected boolean isNeedHandleTimeOut() {
        return adData.getPlatform() != 50010;
    }

    public boolean isNextAdController() {
        return mNextAdController != null;
    }

    /**
     * Optional. When set, onResulted is called after each parallel-path fill, but not after a
     * serial fill.
     */
    public void setParallelLoadListener(AmberMultiNativeManagerImpl.ParallelLoadListener parallelLoadListener) {
        this.parallelLoadListener = parallelLoadListener;
    }
}
