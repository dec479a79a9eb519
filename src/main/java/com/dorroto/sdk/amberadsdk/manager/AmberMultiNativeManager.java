package com.dorroto.sdk.amberadsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

/**
 * Loads the ad of a multi-native unit (native or banner) from the platforms the SDK was started
 * with; the listener hears the outcome on the main thread.
 */
public class AmberMultiNativeManager implements IAmberMultiNativeManager {

    private final Context mContext;
    private final String mUnitId;
    private final AmberMultiNativeAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AmberMultiNativeManager(Context context, String appId, String unitId, AmberViewBinder viewBinder,
                                   AmberMultiNativeAdListener listener, int bannerSize) {
        mContext = context;
        mUnitId = unitId;
        mListener = listener;
    }

    /**
     * The chain begins (the ad's place is reserved), then, as no platform of this build fills an
     * ad (the ad networks are outside services and are not rebuilt), it ends in onAdFailed.
     */
    public void requestAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onMultiNativeAdChainBeginRun(AmberMultiNativeManager.this);
                mListener.onAdFailed(AmberAdSdk.getInstance().isInit() ? "no fill for " + mUnitId : "ad sdk not started");
            }
        });
    }

    @Override
    public void addSpaceViewToAdLayout(ViewGroup adLayout) {
        adLayout.addView(new View(mContext), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }
}
