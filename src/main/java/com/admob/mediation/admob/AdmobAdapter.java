/*
 * Lets the Google mediation layer load AdMob native, banner and interstitial ads as custom events.
 * Each request method reads an app id and a unit id from the server parameter through AdmobUtils,
 * fails early when the unit id is empty, initializes MobileAds, builds a privacy-aware AdRequest
 * and starts an asynchronous load whose callbacks are relayed to the mediation listener. Banner
 * and interstitial loads keep their ad objects in fields, so showInterstitial only works after
 * requestInterstitialAd has built one. The pause, resume and destroy hooks act on the banner view
 * alone. Native results are wrapped in an inner mapper before being handed over.
 */
package com.admob.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.utils.AdmobUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import java.text.NumberFormat;

@Keep
public class AdmobAdapter implements CustomEventNative, CustomEventBanner,
        CustomEventInterstitial {

    /**
     * Most recent banner view, set by requestBannerAd once a unit id is present. It is null before
     * that, and the lifecycle hooks skip their work while it is null.
     */
    @Nullable
    private AdView mAdView;
    /**
     * Interstitial built by the last requestInterstitialAd that got past unit id validation.
     * showInterstitial reads it later, so it must outlive the request call.
     */
    @Nullable
    private InterstitialAd mInterstitialAd;

    @Override
    public void requestNativeAd(final Context context,
                                final CustomEventNativeListener customEventNativeListener,
                                final String serverParameter, NativeMediationAdRequest mediationAdRequest,
                                Bundle customEventExtras) {
        // With no listener there is nobody to report to, so nothing is parsed or loaded and no
        // callback fires.
        if (customEventNativeListener != null) {
            // The server parameter carries both ids. The app id may be empty, and that only
            // changes how MobileAds is initialized below.
            String appId = AdmobUtils.getAppId(serverParameter);
            String unitId = AdmobUtils.getUnitId(serverParameter);

            if (TextUtils.isEmpty(unitId)) {
                customEventNativeListener.onAdFailedToLoad(1);
            } else if (!mediationAdRequest.isUnifiedNativeAdRequested()) {
                // The loader below registers only a unified native callback, so a request that
                // does not ask for that format fails with the same code as a missing unit id.
                customEventNativeListener.onAdFailedToLoad(1);
            } else {
                // MobileAds is initialized on every request, with the app id when the server
                // parameter supplied one and without it otherwise.
                if (TextUtils.isEmpty(appId)) {
                    MobileAds.initialize(context);
                } else {
                    MobileAds.initialize(context, appId);
                }

                AdRequest adRequest = getAdRequest(context);
                // The loader routes the loaded ad to the unified callback and lifecycle events to
                // the AdListener. Its options take the AdChoices placement from the AmberAdSdk
                // singleton and ask for a single image.
                AdLoader adLoader = new AdLoader.Builder(context, unitId)
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd
                                                                        unifiedNativeAd) {
                                // A null ad is reported as a load failure, so the listener still
                                // gets exactly one outcome for the request.
                                if (unifiedNativeAd == null) {
                                    customEventNativeListener.onAdFailedToLoad(1);
                                } else {
                                    // The mediation listener receives the mapper, not the AdMob
                                    // object, so only the fields copied in the mapper's
                                    // constructor reach it.
                                    customEventNativeListener.onAdLoaded(new AdmobUnifiedNativeAdMapper(
                                            context,
                                            unifiedNativeAd));
                                }
                            }
                        }).withAdListener(new AdListener() {
                            // This AdListener does not override onAdLoaded, because success is
                            // reported only through the unified callback above. The remaining
                            // events are forwarded one to one after the base call.
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                customEventNativeListener.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                // The AdMob error code is passed through unchanged.
                                customEventNativeListener.onAdFailedToLoad(i);

                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                customEventNativeListener.onAdLeftApplication();
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                customEventNativeListener.onAdOpened();
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                customEventNativeListener.onAdClicked();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                customEventNativeListener.onAdImpression();
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(
                                AmberAdSdk.getInstance().getAdChoicesPlacement()).setRequestMultipleImages
                                (false).build())
                        .build();
                // The load is asynchronous, and every result arrives later through the callbacks
                // registered above.
                adLoader.loadAd(adRequest);
            }
        }
    }

    @Override
    public void requestBannerAd(Context context,
                                final CustomEventBannerListener customEventBannerListener,
                                String serverParameter, AdSize adSize,
                                MediationAdRequest mediationAdRequest, Bundle customEventExtra) {
        if (customEventBannerListener != null) {
            String unitId = AdmobUtils.getUnitId(serverParameter);
            String appId = AdmobUtils.getAppId(serverParameter);

            // A missing unit id fails before MobileAds is initialized or any view is created.
            if (TextUtils.isEmpty(unitId)) {
                customEventBannerListener.onAdFailedToLoad(1);
            } else {
                if (TextUtils.isEmpty(appId)) {
                    MobileAds.initialize(context);
                } else {
                    MobileAds.initialize(context, appId);
                }
                AdRequest adRequest = getAdRequest(context);
                // Every banner request replaces the stored view, and the lifecycle hooks then act
                // on the new one.
                mAdView = new AdView(context);
                // The size from the mediation request is used as given, with no matching step.
                mAdView.setAdSize(adSize);
                mAdView.setAdUnitId(unitId);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        customEventBannerListener.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        customEventBannerListener.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        customEventBannerListener.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        customEventBannerListener.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        // The AdView itself goes to the mediation layer, which displays it. This
                        // is why the view is built here and kept in a field.
                        customEventBannerListener.onAdLoaded(mAdView);
                    }

                    @Override
                    public void onAdClicked() {
                        customEventBannerListener.onAdClicked();
                    }
                });
                mAdView.loadAd(adRequest);
            }
        }
    }

    @Override
    public void requestInterstitialAd(Context context,
                                      final CustomEventInterstitialListener
                                              customEventInterstitialListener,
                                      String serverParameter, MediationAdRequest
                                              mediationAdRequest, Bundle customEventExtras) {
        if (customEventInterstitialListener != null) {
            String unitId = AdmobUtils.getUnitId(serverParameter);
            String appId = AdmobUtils.getAppId(serverParameter);

            // Same validation as the banner path: an empty unit id reports error code 1 and
            // nothing is created.
            if (TextUtils.isEmpty(unitId)) {
                customEventInterstitialListener.onAdFailedToLoad(1);
            } else {
                if (TextUtils.isEmpty(appId)) {
                    MobileAds.initialize(context);
                } else {
                    MobileAds.initialize(context, appId);
                }
                AdRequest request = getAdRequest(context);
                // A new InterstitialAd replaces any earlier one, so showInterstitial always shows
                // the latest request's ad.
                mInterstitialAd = new InterstitialAd(context);
                mInterstitialAd.setAdUnitId(unitId);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        customEventInterstitialListener.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        customEventInterstitialListener.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        customEventInterstitialListener.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        customEventInterstitialListener.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        // Load success only signals readiness. Displaying the ad waits for the
                        // mediation layer to call showInterstitial.
                        customEventInterstitialListener.onAdLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        customEventInterstitialListener.onAdClicked();
                    }
                });
                mInterstitialAd.loadAd(request);
            }
        }
    }

    /**
     * Builds a new request for each load and never returns null. It consults PrivacyManager each
     * time, so a change in the user's choice applies to the next request.
     */
    @NonNull
    private AdRequest getAdRequest(Context context) {
        AdRequest request;
        if (PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)) {
            Bundle extras = new Bundle();
            // "npa" set to "1" is the Google Mobile Ads network extra that asks for
            // non-personalized ads. It is used only when the user refused data collection.
            extras.putString("npa", "1");
            // The extras are keyed by the Google SDK's com.google.ads.mediation.admob.AdMobAdapter
            // class (capital M), not by this class, because that key is where the SDK looks for
            // the AdMob network extras.
            request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,
                    extras).build();
        } else {
            request = new AdRequest.Builder().build();
        }
        return request;
    }

    @Override
    public void showInterstitial() {
        // This does nothing until an interstitial request has passed validation and created the
        // ad.
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    /**
     * Only the banner view is destroyed. The stored interstitial and any native loaders are left
     * alone.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onPause() {
        // Pause and resume likewise forward only to the banner view, if one exists.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Copies the assets of a loaded UnifiedNativeAd into the mapper form that
     * CustomEventNativeListener.onAdLoaded accepts. It is built once per loaded ad.
     */
    class AdmobUnifiedNativeAdMapper extends UnifiedNativeAdMapper {

        AdmobUnifiedNativeAdMapper(Context context, UnifiedNativeAd unifiedNativeAd) {

            // Text, rating, icon, advertiser and image assets are copied as returned, with no
            // checks, so absent assets stay absent in the mapper.
            setHeadline(unifiedNativeAd.getHeadline());
            setBody(unifiedNativeAd.getBody());
            setCallToAction(unifiedNativeAd.getCallToAction());
            setStarRating(unifiedNativeAd.getStarRating());
            setStore(unifiedNativeAd.getStore());
            setIcon(unifiedNativeAd.getIcon());
            setAdvertiser(unifiedNativeAd.getAdvertiser());
            setImages(unifiedNativeAd.getImages());

            // Price is optional. When present it is formatted as currency in the device's default
            // locale, e.g. 1.99 becomes "$1.99" under en_US; a price that is not a bare number,
            // such as "$1.99" or "Free", is passed on as given.
            if (unifiedNativeAd.getPrice() != null) {
                NumberFormat formatter = NumberFormat.getCurrencyInstance();
                try {
                    String moneyString = formatter.format(Double.parseDouble(unifiedNativeAd.getPrice()));
                    setPrice(moneyString);
                } catch (NumberFormatException e) {
                    setPrice(unifiedNativeAd.getPrice());
                }
            }
            // Extras are copied last, after the optional price handling.
            setExtras(unifiedNativeAd.getExtras());

            // Passing false to both leaves click handling and impression recording to the Google
            // Mobile Ads SDK rather than to this mapper.
            setOverrideClickHandling(false);
            setOverrideImpressionRecording(false);
        }
    }
}
