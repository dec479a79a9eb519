/*
 * Wraps an InMobi banner as an AmberBannerAdImpl. The constructor creates the InMobiBanner, sizes
 * it from bannerSize, and attaches a listener. That listener turns InMobi load, click and dismiss
 * callbacks into calls on the inherited mLoadListener and mInteractionListener. If creation fails,
 * the error is reported at once and mBanner stays null, so loadAd does nothing.
 */
package com.dorroto.sdk.amberadsdk.inmobi.banner;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.exceptions.SdkNotInitializedException;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public class InMobiBannerAd extends AmberBannerAdImpl {

    private InMobiBanner mBanner;

    public InMobiBannerAd(Context appContext, IAdController adController) {
        super(appContext, adController);
        // initAd runs in the constructor, so mSdkPlacementId, bannerSize and the listeners must
        // already be set by the superclass constructor.
        initAd();
    }

    @Override
    protected void initAd() {
        try {
            mBanner = new InMobiBanner(getAppContext(), Long.parseLong(mSdkPlacementId));
        } catch (SdkNotInitializedException sdkNotInitializedException) {
            mLoadListener.onAdLoadFailure(InMobiBannerAd.this, AdError.create(InMobiBannerAd.this, "InMobi SdkNotInitialized"));
            // Returning here skips sizing and listener setup, which would otherwise dereference a
            // null mBanner.
            return;
        } catch (NumberFormatException numberFormatException) {
            mLoadListener.onAdLoadFailure(InMobiBannerAd.this, AdError.create(InMobiBannerAd.this, "InMobi invalid sdkPlacementId " + mSdkPlacementId));
            return;
        }
        // 1003 selects the 300x250 size, anything else uses 320x50
        if (bannerSize != 1003) {
            mBanner.setBannerSize(320, 50);
        } else {
            mBanner.setBannerSize(300, 250);
        }
        // The listener is attached during construction, so it is in place before any loadAd call
        // sends a request.
        mBanner.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(final InMobiBanner ad) {
                super.onAdLoadSucceeded(ad);
                // hasCallback admits only the first load outcome; this class never clears it.
                if (!hasCallback) {
                    hasCallback = true;
                    // The loaded banner view is handed to the base class before success is
                    // reported, so it is already set when mLoadListener hears of it.
                    setAdView(ad);
                    mLoadListener.onAdLoadSuccess(InMobiBannerAd.this);
                }
            }

            @Override
            public void onAdLoadFailed(
                    final InMobiBanner inMobiBanner,
                    final InMobiAdRequestStatus adRequestStatus) {
                super.onAdLoadFailed(inMobiBanner, adRequestStatus);
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(InMobiBannerAd.this, AdError.create(InMobiBannerAd.this, adRequestStatus.getStatusCode().toString()));
                }
            }

            // Only clicks and dismissals are forwarded to mInteractionListener; this listener
            // reports no show event.
            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                super.onAdClicked(inMobiBanner, map);
                mInteractionListener.onAdClick(InMobiBannerAd.this);
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                super.onAdDismissed(inMobiBanner);
                mInteractionListener.onAdClosed(InMobiBannerAd.this);
            }
        });
    }

    @Override
    public void loadAd() {
        // mBanner is null only when initAd failed; in that case no request is reported or sent.
        if (mBanner != null) {
            mLoadListener.onAdRequest(InMobiBannerAd.this);
            mBanner.load();
        }
    }

    @Override
    protected void destroyAd() {
        if (mBanner != null) {
            // notifyAdDestroy runs even when the banner was never created.
            mBanner.destroy();
        }
        notifyAdDestroy();
    }
}
