package com.pubmatic.sdk.openwrap.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.pubmatic.sdk.common.POBError;

/**
 * Stand-in for the PubMatic OpenWrap SDK's banner view (the SDK is not served; PubMatic is an
 * outside ad network and is not rebuilt): as far as the MoPub custom event uses it. A load asks no
 * server and ends in no fill, on the main thread as a network answer would.
 */
public class POBBannerView extends FrameLayout {

    public interface POBBannerViewListener {
        void onAdReceived(POBBannerView view);

        void onAdFailed(POBBannerView view, POBError error);

        void onAdOpened(POBBannerView view);
    }

    private final String mAdUnit;
    private final POBDefaultBannerEventHandler mEventHandler;
    private POBBannerViewListener mListener;

    public POBBannerView(Activity activity, String publisherId, int profileId, String adUnit, POBDefaultBannerEventHandler eventHandler) {
        super(activity);
        mAdUnit = adUnit;
        mEventHandler = eventHandler;
    }

    public void setListener(POBBannerViewListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdFailed(POBBannerView.this, new POBError("no fill for " + mAdUnit + " " + mEventHandler.mAdSize));
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
