/*
 * Loads a Facebook Audience Network banner in place of an AdMob banner, with the server parameter
 * serving as the placement id. A request first passes a parameter check and a size mapping that
 * picks a Facebook banner height. It then waits for FacebookInitializer before creating the view.
 * The Facebook AdView is wrapped in a RelativeLayout sized to the requested AdMob size, and
 * FacebookBannerListener reports that wrapper to the mediation listener. Only onDestroy has work
 * to do, and it acts on the view kept from the last load.
 */
package com.admob.mediation.facebook;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.widget.RelativeLayout;

import com.dorroto.sdk.amberadsdk.mediation.MediationLog;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.util.ArrayList;

@Keep
final class FacebookCustomEventBanner implements CustomEventBanner {
    /**
     * This is set only after initialization succeeds, so onDestroy may find it null.
     */
    private AdView mAdView;
    /**
     * This is the view handed to the mediation layer. It carries the requested pixel size, while
     * the Facebook view inside it has one of the fixed Facebook sizes.
     */
    private RelativeLayout mWrappedAdView;

    @Override
    public void requestBannerAd(final Context context,
                                final CustomEventBannerListener listener,
                                final String serverParameter, final AdSize adSize,
                                final MediationAdRequest mediationAdRequest,
                                final Bundle mediationExtras) {

        // An invalid parameter fails before the size check or the initializer runs. Every early
        // failure returns without touching the fields.
        if (!Util.isValidRequestParameter(context, serverParameter)) {
            if (listener != null) {
                listener.onAdFailedToLoad(1);
            }
            return;
        }

        if (adSize == null) {
            MediationLog.w("Fail to request banner ad, adSize is null");
            if (listener != null) {
                listener.onAdFailedToLoad(1);
            }
            return;
        }

        // The size is mapped here only as a check, so an unsupported size fails with code 3 before
        // initialization. createAndLoadBannerAd maps it again.
        com.facebook.ads.AdSize size = getAdSize(context, adSize);
        if (size == null) {
            MediationLog.w("The input ad size " + adSize.toString() + " is not supported " +
                    "at " +
                    "this moment.");
            if (listener != null) {
                listener.onAdFailedToLoad(3);
            }
            return;
        }

        // Loading waits for the initializer's callback. The inputs are captured as finals because
        // they are used only once it succeeds.
        FacebookInitializer.getInstance().initialize(context, serverParameter, new
                FacebookInitializer.Listener() {
                    @Override
                    public void onInitializeSuccess() {
                        createAndLoadBannerAd(context, serverParameter, adSize,
                                mediationAdRequest, listener);
                    }

                    @Override
                    public void onInitializeError(String errorMessage) {
                        MediationLog.w("Failed to load ad from Facebook: " + errorMessage);
                        if (listener != null) {
                            listener.onAdFailedToLoad(0);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    private void createAndLoadBannerAd(Context context, String placementID, AdSize adSize,
                                       MediationAdRequest adRequest,
                                       CustomEventBannerListener listener) {
        // serverParameter is passed in as placementID, and the size is recomputed from the same
        // inputs, so it matches the earlier check.
        mAdView = new AdView(context, placementID, getAdSize(context, adSize));
        mWrappedAdView = new RelativeLayout(context);
        // The Facebook view is laid out at the AdMob size in pixels inside the wrapper, whatever
        // its own Facebook size.
        mAdView.setLayoutParams(new RelativeLayout.LayoutParams(adSize.getWidthInPixels(context),
                adSize.getHeightInPixels(context)));
        mWrappedAdView.addView(mAdView);

        // The listener receives the wrapper, so the mediation layer displays the RelativeLayout.
        mAdView.setAdListener(new FacebookBannerListener(mWrappedAdView, listener));

        Util.buildAdRequest(adRequest);

        // The load is asynchronous, and its outcome reaches the mediation listener through
        // FacebookBannerListener.
        mAdView.loadAd();
    }

    /**
     * Builds three candidates at the requested width in dp, with heights of 50, 90 and 250. It
     * picks the closest one and maps it to a Facebook constant, returning null when nothing fits.
     * For example, 320x50 dp gives candidate 320x50, which matches BANNER_320_50's dimensions. A
     * 300x250 request keeps only 300x250 and is then matched by its height alone.
     */
    private com.facebook.ads.AdSize getAdSize(Context context, AdSize adSize) {
        com.facebook.ads.AdSize fbAdSize = null;
        ArrayList<AdSize> potentials = new ArrayList<AdSize>(3);
        float density = context.getResources().getDisplayMetrics().density;
        int width = Math.round(adSize.getWidthInPixels(context) / density);
        potentials.add(0, new AdSize(width, 50));
        potentials.add(1, new AdSize(width, 90));
        potentials.add(2, new AdSize(width, 250));

        MediationLog.i("Potential ad sizes: " + potentials.toString());
        AdSize closestSize = findClosestSize(context, adSize, potentials);
        if (closestSize != null) {
            MediationLog.i("Found closest ad size: " + closestSize.toString());
            // An exact match with BANNER_320_50's width and height wins. Otherwise only the chosen
            // height decides among the three height-based constants.
            if (closestSize.getWidth() == com.facebook.ads.AdSize.BANNER_320_50.getWidth() && closestSize.getHeight() == com.facebook.ads.AdSize.BANNER_320_50.getHeight()) {
                fbAdSize = com.facebook.ads.AdSize.BANNER_320_50;
            } else {
                int height = closestSize.getHeight();
                if (height == com.facebook.ads.AdSize.BANNER_HEIGHT_50.getHeight()) {
                    fbAdSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
                } else if (height == com.facebook.ads.AdSize.BANNER_HEIGHT_90.getHeight()) {
                    fbAdSize = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
                } else if (height == com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250.getHeight()) {
                    fbAdSize = com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
                }
            }
        }

        return fbAdSize;
    }

    /**
     * Converts the original size to dp and keeps the largest-area candidate within range. Because
     * the candidates from getAdSize share the original width, only height matters there. A height
     * of 100 dp keeps only 90, since 70 <= 90 <= 100. A height of 60 keeps 50. A height of 80
     * keeps none, because 56 > 50 and 90 > 80, so the result is null.
     */
    public static AdSize findClosestSize(Context context, AdSize original,
                                         ArrayList<AdSize> potentials) {
        if (potentials == null || original == null) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int actualWidth = Math.round(original.getWidthInPixels(context) / density);
        int actualHeight = Math.round(original.getHeightInPixels(context) / density);
        original = new AdSize(actualWidth, actualHeight);
        AdSize largestPotential = null;
        for (AdSize potential : potentials) {
            if (isSizeInRange(original, potential)) {
                if (largestPotential == null) {
                    largestPotential = potential;
                } else {
                    largestPotential = getLargerByArea(largestPotential, potential);
                }
            }
        }
        return largestPotential;
    }

    /**
     * A candidate fits when it is no larger than the original and at least half its width and 70%
     * of its height. For an original of 320x50, heights from 35 to 50 qualify.
     */
    private static boolean isSizeInRange(AdSize original, AdSize potential) {
        boolean inRange = false;
        if (potential != null) {
            double minWidthPercentage = 0.5D;
            double minHeightPercentage = 0.7D;
            int originalWidth = original.getWidth();
            int potentialWidth = potential.getWidth();
            int originalHeight = original.getHeight();
            int potentialHeight = potential.getHeight();
            if (originalWidth * minWidthPercentage <= potentialWidth && originalWidth >= potentialWidth) {
                if (originalHeight * minHeightPercentage <= potentialHeight && originalHeight >= potentialHeight) {
                    inRange = true;
                }
            }
        }

        return inRange;
    }

    private static AdSize getLargerByArea(AdSize size1, AdSize size2) {
        int area1 = size1.getWidth() * size1.getHeight();
        int area2 = size2.getWidth() * size2.getHeight();
        // When the areas are equal the second argument wins, so among equal candidates the later
        // one in the list is kept.
        return area1 <= area2 ? size2 : size1;
    }
}
