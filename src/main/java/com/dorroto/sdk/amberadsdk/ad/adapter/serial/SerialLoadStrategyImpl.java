package com.dorroto.sdk.amberadsdk.ad.adapter.serial;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.AdLifecycleListenerContract;

import java.util.List;

/**
 * Asks the controllers one after another: the next one loads only when the one before has failed.
 * The listener hears the first loaded ad, or one failure naming each controller's error in order.
 */
public class SerialLoadStrategyImpl {

    private final List<IAdController> mControllers;
    private final AdLifecycleListenerContract.LoadListener mListener;
    private final StringBuilder mErrors = new StringBuilder();
    private int mCurrent = -1;
    private boolean mDone;

    public SerialLoadStrategyImpl(List<IAdController> controllers, AdLifecycleListenerContract.LoadListener listener) {
        mControllers = controllers;
        mListener = listener;
    }

    public void requestAd() {
        loadNext();
    }

    private void loadNext() {
        mCurrent++;
        if (mCurrent >= mControllers.size()) {
            mDone = true;
            mListener.onAdLoadFailure(null, AdError.create(null, "no fill" + mErrors));
            return;
        }
        IAdController controller = mControllers.get(mCurrent);
        controller.setAdLoadListener(new StepListener(mCurrent, controller));
        controller.loadAd();
    }

    private class StepListener implements AdLifecycleListenerContract.LoadListener {
        private final int mStep;
        private final IAdController mController;

        StepListener(int step, IAdController controller) {
            mStep = step;
            mController = controller;
        }

        @Override
        public void onAdRequest(IAd ad) {
            if (!mDone) {
                mListener.onAdRequest(ad);
            }
        }

        @Override
        public void onAdLoadSuccess(IAd ad) {
            if (mDone) {
                // the chain has already ended: nobody will show this ad
                ad.destroy();
                return;
            }
            mDone = true;
            mListener.onAdLoadSuccess(ad);
        }

        @Override
        public void onAdLoadFailure(Object target, AdError error) {
            if (mDone || mStep != mCurrent) {
                return;
            }
            mErrors.append("; ").append(mController.getAdPlatformName()).append(": ").append(error.getErrorMessage());
            loadNext();
        }
    }
}
