/*
 * Copies the assets of a loaded UnifiedNativeAd into the mapper form that AdmobNativeListener
 * passes to the mediation listener when the ad loads. Every asset is read in the constructor, so
 * the ad must already be set by then; a null ad throws there. trackViews only sets the two
 * override flags, and untrackView defers to the base class.
 */
package com.dorroto.sdk.amberadsdk.mediation.admob;

import android.view.View;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.Map;

class AdmobUnifiedNativeAdMapper extends UnifiedNativeAdMapper {

    private UnifiedNativeAd mUnifiedNativeAd;
    private NativeMediationAdRequest mNativeMediationAdRequest;
    private MediaView mMediaView;

    public AdmobUnifiedNativeAdMapper(final UnifiedNativeAd mUnifiedNativeAd,
                                      final NativeMediationAdRequest mNativeMediationAdRequest,
                                      final MediaView mMediaView) {
        this.mUnifiedNativeAd = mUnifiedNativeAd;
        this.mMediaView = mMediaView;
        this.mNativeMediationAdRequest = mNativeMediationAdRequest;
        // Set basic properties.
        setHeadline(mUnifiedNativeAd.getHeadline());
        setImages(mUnifiedNativeAd.getImages());
        setBody(mUnifiedNativeAd.getBody());
        setIcon(mUnifiedNativeAd.getIcon());
        setCallToAction(mUnifiedNativeAd.getCallToAction());
        setAdvertiser(mUnifiedNativeAd.getAdvertiser());
        setStarRating(mUnifiedNativeAd.getStarRating());
        setStore(mUnifiedNativeAd.getStore());
        setPrice(mUnifiedNativeAd.getPrice());

        // The media view is attached only when a video controller exists and reports video
        // content. Otherwise it is never set, and without a controller setHasVideoContent is not
        // called at all.
        if (mUnifiedNativeAd.getVideoController() != null) {
            setHasVideoContent(
                    mUnifiedNativeAd.getVideoController().hasVideoContent());
            if (hasVideoContent()) {
                setMediaView(mMediaView);
            }
        }
        setExtras(mUnifiedNativeAd.getExtras());
    }

    /**
     * Both override flags are set each time views are tracked. The passed views and maps are not
     * used here.
     */
    @Override
    public void trackViews(View containerView, Map<String, View> clickableAssetViews,
                           Map<String, View> nonclickableAssetViews) {
        // Keep the Google Mobile Ads SDK from handling impressions and clicks for mapped
        // unified ads itself.
        setOverrideImpressionRecording(true);
        setOverrideClickHandling(true);
    }

    @Override
    public void untrackView(View view) {
        super.untrackView(view);
    }

}
