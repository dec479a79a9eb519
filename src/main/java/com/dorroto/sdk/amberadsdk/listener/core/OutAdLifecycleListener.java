/*
 * Fans each ad lifecycle event out in a fixed order: every listener in mBeforeAdListenerDelegates,
 * then the caller's IAdListener through the nested AdListenerOut, then every listener in
 * mAfterAdListenerDelegates. The constructor fills the after list with log, analytics, an optional
 * statistical delegate and a recycle delegate, in that order. AdListenerOut forwards to the
 * caller's listener only while the attached BaseAdManger is not destroyed, but always to the
 * global dispatcher listener. It reshapes failed-to-show and reward events into the listener
 * interfaces' own callbacks. attachAdManager must be called before the first event that reaches
 * AdListenerOut.
 */
package com.dorroto.sdk.amberadsdk.listener.core;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.GlobalAdListenerDispatcher;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract.AdLifecycleListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.AdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdClosedListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener;
import com.dorroto.sdk.amberadsdk.ad.listener.delegate.core.Action;
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger;
import com.dorroto.sdk.amberadsdk.ad.options.AbsAdOptions;
import com.dorroto.sdk.amberadsdk.listener.ext.AdLifecycleAnalytics;
import com.dorroto.sdk.amberadsdk.listener.ext.AdLifecycleLog;
import com.dorroto.sdk.amberadsdk.listener.ext.AdLifecycleRecycle;
import com.dorroto.sdk.amberadsdk.listener.ext.AdLifecycleStatistical;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告生命周期监听扩展逻辑，最终执行点
 */
public class OutAdLifecycleListener implements AdLifecycleListener {
    /**
     * These delegates run ahead of the caller's listener on every event.
     */
    private List<AdLifecycleListener> mBeforeAdListenerDelegates = new ArrayList<>();
    /**
     * These delegates run after the caller's listener, in list order, so the recycle delegate,
     * added last, sees each event after the log, analytics and statistical ones.
     */
    private List<AdLifecycleListener> mAfterAdListenerDelegates = new ArrayList<>();
    /**
     * Wraps the caller's listener; events reach it only from the callbacks below that call it
     * explicitly.
     */
    private AdListenerOut mAdListener;

    public OutAdLifecycleListener(final IAdListener adListener) {
        mAdListener = new AdListenerOut(adListener);

        // log
        mAfterAdListenerDelegates.add(new AdLifecycleLog(Action.OUT));
        // 打点上报
        mAfterAdListenerDelegates.add(new AdLifecycleAnalytics(Action.OUT));
        // The statistical delegate is added only when the SDK's initial config exists and enables
        // statistics; attachAdManager later hands it the manager.
        AmberAdSdk.InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();
        if (initialConfig != null && initialConfig.isAdStatisticalEnabled()) {
            mAfterAdListenerDelegates.add(new AdLifecycleStatistical());
        }
        // 资源回收
        mAfterAdListenerDelegates.add(new AdLifecycleRecycle(Action.OUT));
    }

    /**
     * Gives the manager to AdListenerOut, which needs it for its destroyed check, and to the
     * statistical delegate if one was added; the instanceof check skips the other delegates.
     */
    public void attachAdManager(final BaseAdManger adManger) {
        mAdListener.attachAdManager(adManger);
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            if (listener instanceof AdLifecycleStatistical) {
                ((AdLifecycleStatistical) listener).attachAdManager(adManger);
            }
        }
    }

    /**
     * Request start results go only to the delegates; the caller's listener never hears of them.
     */
    @Override
    public void onAdRequestStartSuccess(final AbsAdOptions adOptions, final BaseAdConfig adConfig) {
        for (AdLifecycleListener listener : mBeforeAdListenerDelegates) {
            listener.onAdRequestStartSuccess(adOptions, adConfig);
        }
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            listener.onAdRequestStartSuccess(adOptions, adConfig);
        }
    }

    @Override
    public void onAdRequestStartFailure(final AbsAdOptions adOptions, final BaseAdConfig adConfig) {
        for (AdLifecycleListener listener : mBeforeAdListenerDelegates) {
            listener.onAdRequestStartFailure(adOptions, adConfig);
        }
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            listener.onAdRequestStartFailure(adOptions, adConfig);
        }
    }

    @Override
    public void onAdChainBeginRun(final IAdSpace adSpace) {
        for (AdLifecycleListener listener : mBeforeAdListenerDelegates) {
            listener.onAdChainBeginRun(adSpace);
        }
        mAdListener.onAdChainBeginRun(adSpace);
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            listener.onAdChainBeginRun(adSpace);
        }
    }

    @Override
    public void onAdRequest(final IAd iAd) {
        for (AdLifecycleListener listener : mBeforeAdListenerDelegates) {
            listener.onAdRequest(iAd);
        }
        mAdListener.onAdRequest(iAd);
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            listener.onAdRequest(iAd);
        }
    }

    @Override
    public void onAdLoadSuccess(final IAd iAd) {
        for (AdLifecycleListener listener : mBeforeAdListenerDelegates) {
            listener.onAdLoadSuccess(iAd);
        }
        mAdListener.onAdLoadSuccess(iAd);
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            listener.onAdLoadSuccess(iAd);
        }
    }

    @Override
    public void onAdLoadFailure(final IAd iAd, final AdError adError) {
        for (AdLifecycleListener listener : mBeforeAdListenerDelegates) {
            listener.onAdLoadFailure(iAd, adError);
        }
        // AdListener's failure callback takes only the error, so the failed IAd is not passed on
        // to the caller.
        mAdListener.onAdLoadFailure(adError);
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            listener.onAdLoadFailure(iAd, adError);
        }
    }

    @Override
    public void onAdShow(final IAd iAd) {
        for (AdLifecycleListener listener : mBeforeAdListenerDelegates) {
            listener.onAdShow(iAd);
        }
        mAdListener.onAdShow(iAd);
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            listener.onAdShow(iAd);
        }
    }

    @Override
    public void onAdClosed(final IAd iAd) {
        for (AdLifecycleListener listener : mBeforeAdListenerDelegates) {
            listener.onAdClosed(iAd);
        }
        mAdListener.onAdClosed(iAd);
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            listener.onAdClosed(iAd);
        }
    }

    /**
     * AdListenerOut turns this into a show followed by a close, so an interstitial that could not
     * display still yields onAdShow and then onAdClosed for the caller.
     */
    @Override
    public void onAdFailedToShow(IAd iAd, AdError adError) {
        for (AdLifecycleListener listener : mBeforeAdListenerDelegates) {
            listener.onAdFailedToShow(iAd, adError);
        }
        mAdListener.onAdFailedToShow(iAd, adError);
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            listener.onAdFailedToShow(iAd, adError);
        }
    }

    @Override
    public void onAdClick(final IAd iAd) {
        for (AdLifecycleListener listener : mBeforeAdListenerDelegates) {
            listener.onAdClick(iAd);
        }
        mAdListener.onAdClick(iAd);
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            listener.onAdClick(iAd);
        }
    }

    /**
     * AdListenerOut turns this into two reward callbacks: video completed, then rewarded.
     */
    @Override
    public void onUserEarnedReward(IAd iAd) {
        for (AdLifecycleListener listener : mBeforeAdListenerDelegates) {
            listener.onUserEarnedReward(iAd);
        }
        mAdListener.onUserEarnedReward(iAd);
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            listener.onUserEarnedReward(iAd);
        }
    }

    /**
     * Like the request start events, this call and callShowAd reach only the delegates.
     */
    @Override
    public void callReturnAdImmediately() {
        for (AdLifecycleListener listener : mBeforeAdListenerDelegates) {
            listener.callReturnAdImmediately();
        }
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            listener.callReturnAdImmediately();
        }
    }

    @Override
    public void callShowAd() {
        for (AdLifecycleListener listener : mBeforeAdListenerDelegates) {
            listener.callShowAd();
        }
        for (AdLifecycleListener listener : mAfterAdListenerDelegates) {
            listener.callShowAd();
        }
    }

    /**
     * Adapts lifecycle events to the caller's IAdListener plus any global dispatcher listener.
     * Each forward goes to the caller only while mAdManger.isDestroy() is false, but always to the
     * dispatcher list, so global listeners keep hearing events after the manager is destroyed.
     * Several methods cast listeners to narrower interfaces, and a listener lacking that interface
     * throws ClassCastException.
     */
    public static class AdListenerOut implements AdListener {
        /**
         * Holds the dispatcher listener found for the caller's listener, if any; the list is
         * filled only in the constructor.
         */
        private List<IAdListener> mAdListenerList = new ArrayList<>();
        private IAdListener mAdListener;
        private BaseAdManger mAdManger;

        public AdListenerOut(IAdListener adListener) {
            mAdListener = adListener;
            // A null result leaves the list empty, and events then reach only the caller's
            // listener.
            IAdListener dispatcherAdListener = GlobalAdListenerDispatcher.detectAdDispatcher(adListener);
            if (dispatcherAdListener != null && !mAdListenerList.contains(dispatcherAdListener)) {
                mAdListenerList.add(dispatcherAdListener);
            }
        }

        /**
         * Must be called before any forwarding method, because they call mAdManger.isDestroy()
         * without a null check.
         */
        public void attachAdManager(final BaseAdManger adManger) {
            mAdManger = adManger;
        }

        @Override
        public void onAdChainBeginRun(IAdSpace adSpace) {
            // The caller's listener and every dispatcher listener must implement
            // IOnAdChainBeginRunListener, or this cast throws.
            if (!mAdManger.isDestroy()) {
                ((IOnAdChainBeginRunListener) mAdListener).onAdChainBeginRun(adSpace);
            }
            for (IAdListener listener : mAdListenerList) {
                ((IOnAdChainBeginRunListener) listener).onAdChainBeginRun(adSpace);
            }
        }

        @Override
        public void onAdRequest(IAd iAd) {
            // onAdRequest, onAdLoadSuccess, onAdLoadFailure and onAdClick need no cast because
            // they are on IAdListener itself.
            if (!mAdManger.isDestroy()) {
                mAdListener.onAdRequest(iAd);
            }
            for (IAdListener listener : mAdListenerList) {
                listener.onAdRequest(iAd);
            }
        }

        @Override
        public void onAdLoadSuccess(IAd iAd) {
            if (!mAdManger.isDestroy()) {
                mAdListener.onAdLoadSuccess(iAd);
            }
            for (IAdListener listener : mAdListenerList) {
                listener.onAdLoadSuccess(iAd);
            }
        }

        @Override
        public void onAdLoadFailure(AdError adError) {
            if (!mAdManger.isDestroy()) {
                mAdListener.onAdLoadFailure(adError);
            }
            for (IAdListener listener : mAdListenerList) {
                listener.onAdLoadFailure(adError);
            }
        }

        @Override
        public void onAdShow(IAd iAd) {
            // The branch depends only on the caller's listener. An IOnAdShowListener gets
            // onAdShow, and the dispatcher listeners are then cast to that same interface.
            // Otherwise an IRewardVideoAdListener gets onRewardVideoStarted instead, and a
            // listener of neither kind hears nothing.
            if (mAdListener instanceof IOnAdShowListener) {
                if (!mAdManger.isDestroy()) {
                    ((IOnAdShowListener) mAdListener).onAdShow(iAd);
                }
                for (IAdListener listener : mAdListenerList) {
                    ((IOnAdShowListener) listener).onAdShow(iAd);
                }
            } else if (mAdListener instanceof IRewardVideoAdListener) {
                // iAd must be an IRewardVideoAd here, or the cast throws.
                this.onRewardVideoStarted((IRewardVideoAd) iAd);
            }
        }

        @Override
        public void onAdClosed(IAd iAd) {
            // Both the caller's listener and the dispatcher listeners must implement
            // IOnAdClosedListener for this cast.
            if (!mAdManger.isDestroy()) {
                ((IOnAdClosedListener) mAdListener).onAdClosed(iAd);
            }
            for (IAdListener listener : mAdListenerList) {
                ((IOnAdClosedListener) listener).onAdClosed(iAd);
            }
        }

        /**
         * Reuses onAdShow and onAdClosed, so each listener sees the same sequence as for a
         * shown-then-closed ad, with those methods applying the destroyed check.
         */
        public void onAdFailedToShow(IAd iAd, AdError adError) {
            this.onAdShow(iAd);
            this.onAdClosed(iAd);
        }

        @Override
        public void onAdClick(IAd iAd) {
            if (!mAdManger.isDestroy()) {
                mAdListener.onAdClick(iAd);
            }
            for (IAdListener listener : mAdListenerList) {
                listener.onAdClick(iAd);
            }
        }

        /**
         * Completed is sent before rewarded; if iAd is not an IRewardVideoAd, the first cast
         * throws and neither callback runs.
         */
        public void onUserEarnedReward(IAd iAd) {
            onRewardVideoCompleted((IRewardVideoAd) iAd);
            onRewarded((IRewardVideoAd) iAd);
        }

        /**
         * The three reward callbacks share one pattern: the caller hears only while not destroyed,
         * dispatchers always hear, and all listeners are cast to IRewardVideoAdListener.
         */
        @Override
        public void onRewardVideoStarted(IRewardVideoAd rewardVideoAd) {
            if (!mAdManger.isDestroy()) {
                ((IRewardVideoAdListener) mAdListener).onRewardVideoStarted(rewardVideoAd);
            }
            for (IAdListener listener : mAdListenerList) {
                ((IRewardVideoAdListener) listener).onRewardVideoStarted(rewardVideoAd);
            }
        }

        @Override
        public void onRewarded(IRewardVideoAd rewardVideoAd) {
            if (!mAdManger.isDestroy()) {
                ((IRewardVideoAdListener) mAdListener).onRewarded(rewardVideoAd);
            }
            for (IAdListener listener : mAdListenerList) {
                ((IRewardVideoAdListener) listener).onRewarded(rewardVideoAd);
            }
        }

        @Override
        public void onRewardVideoCompleted(IRewardVideoAd rewardVideoAd) {
            if (!mAdManger.isDestroy()) {
                ((IRewardVideoAdListener) mAdListener).onRewardVideoCompleted(rewardVideoAd);
            }
            for (IAdListener listener : mAdListenerList) {
                ((IRewardVideoAdListener) listener).onRewardVideoCompleted(rewardVideoAd);
            }
        }
    }
}
