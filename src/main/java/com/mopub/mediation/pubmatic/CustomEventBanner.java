/*
 * Loads a banner from the network SDK for a mediation request and hands it back as a sized view.
 * load reads the publisher, profile and ad unit from the server extras and requires an Activity
 * context. It then builds the banner with a size chosen from the requested dimensions and bridges
 * the banner's received, failed and opened events to the load and interaction listeners. getAdView
 * depends on the banner that a successful load created, and invalidation destroys that banner.
 */
package com.mopub.mediation.pubmatic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.LifecycleListener;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.BaseAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.pubmatic.sdk.openwrap.banner.POBDefaultBannerEventHandler;

import java.util.Map;

class CustomEventBanner extends BaseAd {

    private POBBannerView mBanner;
    private Activity mActivity;
    private Context mContext;
    private String mPublisherId;
    private String mOpenWarpAdUnit;
    private int mProfileId;
    /**
     * Requested size in dp, copied from the ad data during load and scaled to pixels in getAdView;
     * it is -1 until load reaches that point.
     */
    private int mAdWidth = -1;
    private int mAdHeight = -1;

    private CustomEventBanner() {
        setAutomaticImpressionAndClickTracking(false);
        // Delegate impression and clicks to network SDK
    }

    @Override
    protected void load(@NonNull Context context, @NonNull AdData adData) throws Exception {
        // Stored before any validation so that getAdView can later resolve display metrics and
        // build its wrapper from this same context.
        mContext = context;
        if (!parseExtras(adData)) {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.INTERNAL_ERROR);
            return;
        } else if (!(context instanceof Activity)) {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.INTERNAL_ERROR);
            return;
        }
        mActivity = (Activity) context;
        mAdWidth = adData.getAdWidth();
        mAdHeight = adData.getAdHeight();

        // This size only configures the event handler; the wrapper's layout size in getAdView
        // comes from mAdWidth and mAdHeight instead.
        POBAdSize adSize = calculateAdSize(mAdWidth, mAdHeight);
        this.mBanner = new POBBannerView(mActivity, mPublisherId, mProfileId, mOpenWarpAdUnit,
                new POBDefaultBannerEventHandler(adSize));
        this.mBanner.setListener(new POBBannerView.POBBannerViewListener() {
            @Override
            public void onAdReceived(POBBannerView pobBannerView) {
                mLoadListener.onAdLoaded();
            }

            @Override
            public void onAdFailed(POBBannerView pobBannerView, POBError pobError) {
                mLoadListener.onAdLoadFailed(MoPubErrorCode.INTERNAL_ERROR);
            }

            @Override
            public void onAdOpened(POBBannerView pobBannerView) {
                // The opened event is the only interaction this listener forwards, and it is
                // reported to mediation as a click.
                mInteractionListener.onAdClicked();
            }
        });
        this.mBanner.loadAd();
    }

    @NonNull
    @Override
    protected View getAdView() {
        // The banner is wrapped only on the first call and later calls reuse the existing parent,
        // because adding a view that already has a parent throws on Android.
        if (this.mBanner.getParent() == null) {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // When no window manager is available, the resources' display metrics are used
            // instead.
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            } else {
                displayMetrics = mContext.getResources().getDisplayMetrics();
            }

            // Converts dp to pixels rounded to nearest: at density 1.5 a 320x50 request gives
            // 480.5 and 75.5, which the int cast truncates to 480 by 75.
            int width = (int) ((displayMetrics.density * mAdWidth) + 0.5f);
            int height = (int) ((displayMetrics.density * mAdHeight) + 0.5f);
            FrameLayout wrapper = new FrameLayout(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = width;
            layoutParams.height = height;
            wrapper.addView(this.mBanner, layoutParams);
        }
        // Returns the FrameLayout wrapper that carries the pixel size, not the banner view itself.
        return (View) this.mBanner.getParent();
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity activity, @NonNull AdData adData) throws Exception {
        return false;
    }

    @Nullable
    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @NonNull
    @Override
    protected String getAdNetworkId() {
        // Joins the profile id and ad unit with a space, so profile 1234 and unit "top" give "1234
        // top".
        return mProfileId + " " + mOpenWarpAdUnit;
    }

    @Override
    protected void onInvalidate() {
        // Destroying the banner and then clearing the field makes a repeated invalidate do
        // nothing.
        if (this.mBanner != null) {
            this.mBanner.destroy();
            this.mBanner = null;
        }
    }

    private boolean parseExtras(AdData adData) {
        boolean validUnit = false;
        Map<String, String> extras = adData.getExtras();
        mPublisherId = extras.get("publisher_id");
        mOpenWarpAdUnit = extras.get("open_warp_ad_unit");
        try {
            // A missing or non-numeric profile_id makes parseInt throw, and the catch reports the
            // unit as invalid. By then, publisher and ad unit have already been stored.
            mProfileId = Integer.parseInt(extras.get("profile_id"));
        } catch (Exception e) {
            return validUnit;
        }

        // Publisher and ad unit must both be non-empty, and TextUtils.isEmpty also treats null as
        // empty.
        validUnit = !TextUtils.isEmpty(mPublisherId) && !TextUtils.isEmpty(mOpenWarpAdUnit);
        return validUnit;
    }

    private POBAdSize calculateAdSize(int width, int height) {
        // Only an exact 300x250 request maps to the 300x250 size; every other width and height
        // falls through to 320x50.
        if (width == 300 && height == 250)
            return POBAdSize.BANNER_SIZE_300x250;
        else if (height == 320 && height == 50)
            return POBAdSize.BANNER_SIZE_320x50;
        else
            return POBAdSize.BANNER_SIZE_320x50;
    }
}
