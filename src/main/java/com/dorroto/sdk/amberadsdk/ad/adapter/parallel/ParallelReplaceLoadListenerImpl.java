/*
 * Merges the results of mAdCount parallel ad requests into one ad, which callers see through a
 * single delegate of native, banner or combined type. Each successful load goes through the
 * matcher. Ads it does not rate high priority are destroyed and counted like failures. A
 * high-priority ad is copied into the delegate, and its view replaces the previous ad's view
 * inside one shared RelativeLayout, which also destroys the earlier ad. The load listener is told
 * once: success on the first high-priority ad, or failure after every request has failed or been
 * dropped, guarded by the lock, hasResponseCallback and failureTimes.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher.DefaultAdMatcher;
import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher.IAdMatcher;
import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher.IAdMatcherSetter;
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.MultiAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.AbstractAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IBannerAd;
import com.dorroto.sdk.amberadsdk.ad.core.INativeAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IViewAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.business.AdResourceRecycleManager;
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter;
import com.dorroto.sdk.amberadsdk.data.ControllerData;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.natived.base.BaseNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Parallel adapters report each request's result here. Callers only ever hold mAdImpl, whose
 * getAdView always returns the same mAdContainer, so a later and better ad can be swapped in
 * without the caller changing views.
 */
class ParallelReplaceLoadListenerImpl extends AbsParallelAdapter<IAd> implements IAdMatcherSetter {
    private static final String TAG = "ParallelReplace";
    /**
     * Step reported by a delegate before any real ad has been set into it, and the step written
     * into each delegate's config.
     */
    private static final int UNKNOWN_STEP = -1;

    private final ReentrantLock mReentrantLock = new ReentrantLock(); // 锁
    /**
     * One container for the whole lifetime of this object. It is handed out by every delegate, and
     * its only child is the view of the ad most recently accepted.
     */
    private final ViewGroup mAdContainer;
    private final AdLifecycleListenerContract.LoadListener mLoadListener;
    private final AdLifecycleListenerContract.InteractionListener mInteractionListener;
    /**
     * Shared with the impression tracker callback. It is set once and never reset, so the shared
     * container reports at most one impression.
     */
    private boolean mImpressionRecorded;
    /**
     * Stays null when the constructor gets an adType other than 1, 2 or 5.
     */
    private IAd mAdImpl;
    /**
     * The ad whose view currently fills the container. It is destroyed when the next high-priority
     * ad replaces it.
     */
    private IAd mLastAd;
    /**
     * Number of parallel requests. A failure is reported only when failureTimes reaches exactly
     * this value.
     */
    private final int mAdCount;

    private final List<String> adErrorMsgList = new ArrayList<>(); // 广告错误信息列表
    private boolean hasResponseCallback = false; // 是否已回调
    private volatile int failureTimes = 0; // 广告请求失败的次数
    /**
     * Set to true whenever the matcher matches after a success or failure, and never set back to
     * false.
     */
    private boolean isDesiredAdReturn;

    /**
     * Can be replaced through setAdMatcher. Results reported before a swap went to the previous
     * matcher.
     */
    private IAdMatcher mAdMatcher = new DefaultAdMatcher();

    public ParallelReplaceLoadListenerImpl(Context context, int adType, String amberAppId,
                                           String amberPlacementId, int bannerSize, AdLifecycleListenerContract.LoadListener loadListener,
                                           AdLifecycleListenerContract.InteractionListener interactionListener, ControllerData controllerData, int adCount) {
        mLoadListener = loadListener;
        this.mInteractionListener = interactionListener;
        this.mAdCount = adCount;
        this.mAdContainer = new RelativeLayout(context);

        // 1: native, 2: banner, 5: combine
        switch (adType) {
            case 1:
                mAdImpl = new NativeAdDelegate(context, controllerData, amberAppId, amberPlacementId, this);
                break;
            case 2:
                mAdImpl = new BannerAdDelegate(context, controllerData, amberAppId, amberPlacementId, bannerSize, this);
                break;
            case 5:
                mAdImpl = new MultiAdDelegate(context, controllerData, amberAppId, amberPlacementId, bannerSize, this);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards each request start to the load listener. The forwarding holds the lock so it does
     * not interleave with result handling.
     */
    @Override
    public void onAdRequest(IAd ad) {
        mReentrantLock.lock();
        try {
            mLoadListener.onAdRequest(ad);
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    public void onAdLoadSuccess(IAd ad) {
        mReentrantLock.lock();
        try {
            // The owner controller identifies which parallel request produced this ad. The
            // matcher, the log line and notifyAdLoadComplete all use it.
            IAdController controller = AbstractAd.getOwnerController(ad);
            mAdMatcher.notifyAdLoadSuccess(controller);
            if (mAdMatcher.match()) {
                isDesiredAdReturn = true;
            }
            // Ads the matcher rates as not high priority are destroyed at once and never shown.
            // They are counted like failures, so the listener still hears once every request ends.
            if (!mAdMatcher.isHighPriority()) {
                AdResourceRecycleManager.getInstance().destroy(ad, 1);
                // The short circuit means a dropped ad is not counted once a result has been
                // reported. Dropped ads add no message to adErrorMsgList, so the joined error only
                // holds messages from real failures.
                if (!hasResponseCallback && ++failureTimes == mAdCount) {
                    mAdMatcher.notifyAdLoadComplete(null);
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadFailure(ad, AdError.create(TextUtils.join("#", adErrorMsgList)));
                    }
                    hasResponseCallback = true;
                }
                return;
            }

            // Copies the winning ad into whichever delegate the constructor created. The casts
            // assume every ad reaching this point is an IViewAd of the matching kind.
            if (mAdImpl instanceof NativeAdDelegate) {
                ((NativeAdDelegate) mAdImpl).setNativeAd((IViewAd) ad);
            } else if (mAdImpl instanceof BannerAdDelegate) {
                ((BannerAdDelegate) mAdImpl).setBannerAd((IViewAd) ad);
            } else if (mAdImpl instanceof MultiAdDelegate) {
                ((MultiAdDelegate) mAdImpl).setMultiAd((IViewAd) ad);
            }
            // Only the first reported result reaches the listener and starts impression tracking.
            // Later high-priority ads, including ones that arrive after a failure was reported,
            // still replace the view below without a second callback.
            if (!hasResponseCallback) {
                mAdMatcher.notifyAdLoadComplete(controller);
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadSuccess(mAdImpl);
                    setRecordImpression(mAdContainer);
                }
            }

            // Clearing first keeps the container at one child, so a replacing ad never stacks on
            // the previous one.
            mAdContainer.removeAllViews();
            // Null is passed as the extra container. The ad's own view is placed full width and
            // centred inside the shared container.
            View adView = ((IViewAd) ad).getAdView(null);
            if (adView != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mAdContainer.addView(adView, layoutParams);
            }
            // The cast assumes every owner controller is an AbstractAdController, because getEcpm
            // is only reached through that type.
            AmberAdLog.i(String.format("%s==>step:%d,platform:%s,ecpm:%f",TAG, controller.getAdStep(), controller.getAdPlatformName(), ((AbstractAdController) controller).getEcpm()));
            //销毁已经展示过的单层的低eCPM的广告
            AdResourceRecycleManager.getInstance().destroy(mLastAd, 1);
            // Remembering this ad lets the next replacement destroy it. On the first accepted ad,
            // mLastAd is still null when the destroy call above runs.
            mLastAd = ad;
            // Set even when this ad only replaced an earlier one, so failures arriving later stay
            // unreported.
            hasResponseCallback = true;
        } finally {
            mReentrantLock.unlock();
        }
    }


    @Override
    public void onAdLoadFailure(IAd ad, AdError error) {
        IAdController controller = AbstractAd.getOwnerController(ad);
        // The matcher is told about every failure, even after a result was reported, because this
        // runs before the hasResponseCallback check and outside the lock.
        mAdMatcher.notifyAdLoadFailure(controller);
        if (mAdMatcher.match()) {
            isDesiredAdReturn = true;
        }
        // Once any result has been reported, failures are no longer counted or reported.
        if (hasResponseCallback) {
            return;
        }

        mReentrantLock.lock();
        try {
            failureTimes++;
            adErrorMsgList.add(error.getErrorMsg());
            // Failure is reported only once every one of the mAdCount requests has failed or been
            // dropped as low priority. With mAdCount 3 and messages "a", "b" and "c", the error
            // reads "a#b#c". The ad passed along is the last one to fail or be dropped. With
            // mAdCount 0 this never matches, because the count starts at 1.
            if (failureTimes == mAdCount) {
                // Null tells the matcher that loading finished with no winning controller.
                mAdMatcher.notifyAdLoadComplete(null);
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadFailure(ad, AdError.create(TextUtils.join("#", adErrorMsgList)));
                }
                // After this, a late high-priority success still fills the container but does not
                // call the listener.
                hasResponseCallback = true;
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    void returnAdImmediately() {

    }

    /**
     * Lets the parallel driver ask whether the matcher was satisfied by any result so far, success
     * or failure.
     */
    @Override
    public boolean isDesiredAdReturn() {
        return isDesiredAdReturn;
    }

    /**
     * The same container is returned on every call, and the three delegates' getAdView methods
     * return it too.
     */
    public View getAdView() {
        return mAdContainer;
    }

    @Override
    public void setAdMatcher(IAdMatcher adMatcher) {
        this.mAdMatcher = adMatcher;
    }


    /**
     * Called only together with the first reported success, so one tracker watches the shared
     * container. onAdShow fires for the delegate, not for whichever inner ad happens to be
     * showing.
     */
    private void setRecordImpression(View view) {
        final AmberImpressionTracker impressionTracker = new AmberImpressionTracker(view.getContext());
        impressionTracker.addView(view, new AmberImpressionInterface() {
            @Override
            public void recordImpression(View view) {
                if (mInteractionListener != null) {
                    mInteractionListener.onAdShow(mAdImpl);
                }
                // Removing the view after the first impression stops the tracker from calling back
                // again for this container.
                impressionTracker.removeView(view);
            }

            @Override
            public boolean isImpressionRecorded() {
                return mImpressionRecorded;
            }

            @Override
            public void setImpressionRecorded() {
                mImpressionRecorded = true;
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                // Passed to the tracker as the minimum percentage value. The value below is passed
                // as the minimum time value.
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }
        });
    }

    /**
     * Stands in for the winning native ad. Its config carries the placement with step
     * UNKNOWN_STEP, platform 0 and empty SDK ids, and the getters below fall back to those values
     * until setNativeAd supplies a real ad.
     */
    private static class NativeAdDelegate extends AmberNativeAdImpl {
        private INativeAd mNativeAd;
        private ParallelReplaceLoadListenerImpl mParallelReplaceLoadListenerImpl;

        public NativeAdDelegate(Context context, ControllerData controllerData, String amberAppId,
                                String placementId, ParallelReplaceLoadListenerImpl impl) {
            super(context, new DelegateAdController(context, NativeAdConfig.newBuilder()
                    .configId(controllerData.getConfigId())
                    .adStep(UNKNOWN_STEP)
                    .adLoadMethod(controllerData.getLoadMethod())
                    .adTypeId(1)
                    .adPlatformId(0)
                    .amberAppId(amberAppId)
                    .amberPlacementId(placementId)
                    .sdkAppId("")
                    .sdkPlacementId("")
                    .build()));
            this.mParallelReplaceLoadListenerImpl = impl;
        }

        @Override
        protected void initAd() {

        }

        @Override
        protected void loadAd() {

        }

        /**
         * The unique id is always copied when the ad is non-null. Title, images, call to action
         * and links are copied only for BaseNativeAd instances, cast to AmberNativeAdImpl to read
         * them.
         */
        void setNativeAd(IViewAd nativeAd) {
            mNativeAd = (INativeAd) nativeAd;
            if (mNativeAd != null) {
                mUniqueId = mNativeAd.getUniqueId();
            }
            if (nativeAd instanceof BaseNativeAd) {
                setTitle(((AmberNativeAdImpl) mNativeAd).getTitle());
                setDescription(((AmberNativeAdImpl) mNativeAd).getDescription());
                setMainImageUrl(((AmberNativeAdImpl) mNativeAd).getMainImageUrl());
                setIconImageUrl(((AmberNativeAdImpl) mNativeAd).getIconImageUrl());
                setAdChoiceUrl(((AmberNativeAdImpl) mNativeAd).getAdChoiceUrl());
                setCallToAction(((AmberNativeAdImpl) mNativeAd).getCallToAction());
                setJumpLink(((AmberNativeAdImpl) mNativeAd).getJumpLink());
                setReferrer(((AmberNativeAdImpl) mNativeAd).getReferrer());
            }
        }

        @Override
        public int getAdStep() {
            return mNativeAd == null ? UNKNOWN_STEP : mNativeAd.getAdStep();
        }

        @Override
        public int getAdPlatformId() {
            return mNativeAd == null ? 0 : mNativeAd.getAdPlatformId();
        }

        @Override
        public String getSdkAppId() {
            return mNativeAd == null ? "" : mNativeAd.getSdkAppId();
        }

        @Override
        public String getSdkPlacementId() {
            return mNativeAd == null ? "" : mNativeAd.getSdkPlacementId();
        }

        /**
         * Ignores extraAdContainer and returns the shared container, so replacing the inner ad
         * changes what is shown without handing out a new view.
         */
        @Override
        public View getAdView(ViewGroup extraAdContainer) {
            return mParallelReplaceLoadListenerImpl.getAdView();
        }

        @Override
        protected void destroyAd() {
            if (mNativeAd != null) {
                mNativeAd.destroy();
            }
            notifyAdDestroy();
        }

        /**
         * The rendering hooks here do nothing or return null, because display goes through the
         * shared container rather than through a binder or view holder.
         */
        @Override
        protected void prepare(View adView) {

        }

        @Override
        protected AmberNativeViewHolder renderAdView(View adView) {
            return null;
        }

        @Override
        protected View createAdView(ViewGroup extraAdContainer) {
            return null;
        }

        @Override
        protected void prepare(View adView, List<View> clickableViews) {

        }

        @Override
        public void setViewBinder(AmberViewBinder viewBinder) {

        }
    }

    /**
     * Banner counterpart of NativeAdDelegate, built the same way but with adTypeId 2 and the
     * banner size in its config.
     */
    private static class BannerAdDelegate extends AmberBannerAdImpl {
        private IBannerAd mBannerAd;
        private ParallelReplaceLoadListenerImpl mParallelReplaceLoadListenerImpl;

        public BannerAdDelegate(Context context, ControllerData controllerData, String amberAppId, String placementId, int bannerSize, ParallelReplaceLoadListenerImpl impl) {
            super(context, new DelegateAdController(context, BannerAdConfig.newBuilder()
                    .configId(controllerData.getConfigId())
                    .adStep(UNKNOWN_STEP)
                    .adLoadMethod(controllerData.getLoadMethod())
                    .adTypeId(2)
                    .adPlatformId(0)
                    .amberAppId(amberAppId)
                    .amberPlacementId(placementId)
                    .sdkAppId("")
                    .sdkPlacementId("")
                    .bannerSize(bannerSize)
                    .build()));
            this.mParallelReplaceLoadListenerImpl = impl;
        }

        @Override
        protected void loadAd() {

        }

        @Override
        protected void destroyAd() {
            if (mBannerAd != null) {
                mBannerAd.destroy();
            }
            notifyAdDestroy();
        }

        @Override
        protected void initAd() {

        }

        /**
         * Only the unique id is copied. The other getters read straight from the stored banner.
         */
        void setBannerAd(IViewAd ad) {
            mBannerAd = (IBannerAd) ad;
            if (mBannerAd != null) {
                mUniqueId = mBannerAd.getUniqueId();
            }
        }

        @Override
        public int getAdStep() {
            return mBannerAd == null ? UNKNOWN_STEP : mBannerAd.getAdStep();
        }

        @Override
        public int getAdPlatformId() {
            return mBannerAd == null ? 0 : mBannerAd.getAdPlatformId();
        }

        @Override
        public String getSdkAppId() {
            return mBannerAd == null ? "" : mBannerAd.getSdkAppId();
        }

        @Override
        public String getSdkPlacementId() {
            return mBannerAd == null ? "" : mBannerAd.getSdkPlacementId();
        }

        @Override
        public View getAdView(ViewGroup extraAdContainer) {
            return mParallelReplaceLoadListenerImpl.getAdView();
        }
    }

    /**
     * Combined-type counterpart, built with adTypeId 5. It reports itself as combine only and
     * passes typed getters through to the inner multi ad.
     */
    private static class MultiAdDelegate extends AmberMultiNativeAd {
        private AmberMultiNativeAd mMultiAd;
        private ParallelReplaceLoadListenerImpl mParallelReplaceLoadListenerImpl;

        public MultiAdDelegate(Context context, ControllerData controllerData, String amberAppId, String placementId, int bannerSize, ParallelReplaceLoadListenerImpl impl) {
            super(context, new DelegateAdController(context, MultiAdConfig.newBuilder()
                    .configId(controllerData.getConfigId())
                    .adStep(UNKNOWN_STEP)
                    .adLoadMethod(controllerData.getLoadMethod())
                    .adTypeId(5)
                    .adPlatformId(0)
                    .amberAppId(amberAppId)
                    .amberPlacementId(placementId)
                    .sdkAppId("")
                    .sdkPlacementId("")
                    .bannerSize(bannerSize)
                    .build()));
            this.mParallelReplaceLoadListenerImpl = impl;
        }

        @Override
        protected void destroyAd() {
            if (mMultiAd != null) {
                mMultiAd.destroy();
            }
            notifyAdDestroy();
        }

        /**
         * Besides the unique id, the inner ad is copied, so code reading the delegate's own
         * inner-ad field sees the winning ad's content.
         */
        void setMultiAd(IViewAd nativeAd) {
            mMultiAd = (AmberMultiNativeAd) nativeAd;
            if (mMultiAd != null) {
                setInnerAd(mMultiAd.getInnerAd());
                mUniqueId = mMultiAd.getUniqueId();
            }
        }

        @Override
        public int getAdStep() {
            return mMultiAd == null ? UNKNOWN_STEP : mMultiAd.getAdStep();
        }

        @Override
        public int getAdPlatformId() {
            return mMultiAd == null ? 0 : mMultiAd.getAdPlatformId();
        }

        @Override
        public String getAdPlatformName() {
            // Before an ad is set, the name returned is the one for platform id 0, matching the
            // platform id in the config.
            return mMultiAd == null ? AdPlatformNameGetter.getPlatformName(0) : mMultiAd.getAdPlatformName();
        }

        @Override
        public String getSdkAppId() {
            return mMultiAd == null ? "" : mMultiAd.getSdkAppId();
        }

        @Override
        public String getSdkPlacementId() {
            return mMultiAd == null ? "" : mMultiAd.getSdkPlacementId();
        }

        @Override
        public View getAdView(ViewGroup extraAdContainer) {
            return mParallelReplaceLoadListenerImpl.getAdView();
        }

        @Override
        public AmberNativeAd getAmberNativeAd() {
            // Each typed getter returns the inner ad's object only when the inner ad reports that
            // kind, and null otherwise.
            if (mMultiAd != null && mMultiAd.isNative()) {
                return mMultiAd.getAmberNativeAd();
            } else {
                return null;
            }
        }

        @Override
        public AmberBannerAd getAmberBannerAd() {
            if (mMultiAd != null && mMultiAd.isBanner()) {
                return mMultiAd.getAmberBannerAd();
            } else {
                return null;
            }
        }

        @Override
        public AmberInterstitialAd getAmberInterstitialAd() {
            if (mMultiAd != null && mMultiAd.isInterstitial()) {
                return mMultiAd.getAmberInterstitialAd();
            } else {
                return null;
            }
        }

        /**
         * The delegate answers false for every single kind and true for isCombine, whatever the
         * inner ad is. Callers wanting the real kind use the typed getters or getInnerAd.
         */
        @Override
        public boolean isBanner() {
            return false;
        }

        @Override
        public boolean isNative() {
            return false;
        }

        @Override
        public boolean isInterstitial() {
            return false;
        }

        @Override
        public boolean isCombine() {
            return true;
        }

        /**
         * Empty means no winning ad has been set yet.
         */
        @Override
        public boolean isEmpty() {
            return mMultiAd == null;
        }

        @Override
        public IAd getInnerAd() {
            if (mMultiAd != null) {
                return mMultiAd.getInnerAd();
            } else {
                return null;
            }
        }
    }

    /**
     * Gives each delegate a controller holding its placement config. Its loadAd does nothing,
     * since the ads come from the parallel requests.
     */
    private static class DelegateAdController extends AbstractAdController {
        public DelegateAdController(Context context, BaseAdConfig config) {
            super(context, config);
        }

        @Override
        public void loadAd() {

        }
    }

    /**
     * True for any of the three delegate types, so other code can tell an ad wrapped by this class
     * from an ad loaded directly.
     */
    public static boolean isReplaceAd(IAd ad) {
        return ad instanceof NativeAdDelegate
                || ad instanceof BannerAdDelegate
                || ad instanceof MultiAdDelegate;
    }
}
