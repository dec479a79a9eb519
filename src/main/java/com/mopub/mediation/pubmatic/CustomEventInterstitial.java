/*
 * Loads and shows a full-screen interstitial from the network SDK for a mediation request. load
 * validates the publisher, profile and ad unit extras and an Activity context, then creates the
 * interstitial. It maps the interstitial's received, failed, opened, clicked and closed events
 * onto the load and interaction listeners. show plays the ad only once the SDK reports it ready,
 * and invalidation destroys it.
 */
package com.mopub.mediation.pubmatic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.LifecycleListener;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.BaseAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.interstitial.POBDefaultInterstitialEventHandler;
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial;

import java.util.Map;

class CustomEventInterstitial extends BaseAd {

    private POBInterstitial mInterstitial;
    private Activity mActivity;

    private String mPublisherId;
    private String mOpenWarpAdUnit;
    private int mProfileId;

    private CustomEventInterstitial() {
        setAutomaticImpressionAndClickTracking(false);
        // Delegate impression and clicks to network SDK
    }

    @Override
    protected void load(@NonNull Context context, @NonNull AdData adData) throws Exception {
        // Extras are checked before the context, so a bad configuration fails even when an
        // Activity is supplied; both failures report INTERNAL_ERROR.
        if (!parseExtras(adData)) {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.INTERNAL_ERROR);
            return;
        } else if (!(context instanceof Activity)) {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.INTERNAL_ERROR);
            return;
        }
        mActivity = (Activity) context;
        this.mInterstitial = new POBInterstitial(mActivity, mPublisherId, mProfileId, mOpenWarpAdUnit,
                new POBDefaultInterstitialEventHandler());
        this.mInterstitial.setListener(new POBInterstitial.POBInterstitialListener() {
            @Override
            public void onAdReceived(POBInterstitial pobInterstitial) {
                mLoadListener.onAdLoaded();
            }

            @Override
            public void onAdFailed(POBInterstitial pobInterstitial, POBError pobError) {
                mLoadListener.onAdLoadFailed(MoPubErrorCode.INTERNAL_ERROR);
            }

            @Override
            public void onAdOpened(POBInterstitial pobInterstitial) {
                // The SDK's opened event stands in for the shown callback, just as closed stands
                // in for dismissed below.
                mInteractionListener.onAdShown();
            }

            @Override
            public void onAdClicked(POBInterstitial pobInterstitial) {
                mInteractionListener.onAdClicked();
            }

            @Override
            public void onAdClosed(POBInterstitial pobInterstitial) {
                mInteractionListener.onAdDismissed();
            }
        });
        this.mInterstitial.loadAd();
    }

    @Override
    protected void show() {
        // Needs both a created instance and the SDK's ready state, so calling show before load or
        // after invalidate takes the else branch.
        if (this.mInterstitial != null && this.mInterstitial.isReady()) {
            this.mInterstitial.show();
        } else if(mInteractionListener != null) {
            mInteractionListener.onAdShown();
            mInteractionListener.onAdDismissed();
        }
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
        // Uses the same format as the banner: profile 1234 and ad unit "inter" give "1234 inter".
        return mProfileId + " " + mOpenWarpAdUnit;
    }

    @Override
    protected void onInvalidate() {
        // Destroying the interstitial and then clearing the field makes a second invalidate do
        // nothing.
        if (this.mInterstitial != null) {
            this.mInterstitial.destroy();
            this.mInterstitial = null;
        }
    }

    private boolean parseExtras(AdData adData) {
        boolean validUnit = false;
        Map<String, String> extras = adData.getExtras();
        mPublisherId = extras.get("publisher_id");
        mOpenWarpAdUnit = extras.get("open_warp_ad_unit");
        try {
            // parseInt throws on a null or non-numeric profile_id, and the catch turns that into
            // an invalid unit.
            mProfileId = Integer.parseInt(extras.get("profile_id"));
        } catch (Exception e) {
            return validUnit;
        }

        // Publisher and ad unit must both be non-empty, and TextUtils.isEmpty also treats null as
        // empty.
        validUnit = !TextUtils.isEmpty(mPublisherId) && !TextUtils.isEmpty(mOpenWarpAdUnit);
        return validUnit;
    }
}
