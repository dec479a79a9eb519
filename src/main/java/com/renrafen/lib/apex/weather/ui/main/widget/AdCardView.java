/*
 * Weather card that hosts a native ad from the Amber multi-native SDK. The app and unit ids come
 * either from the AdCardView styleable attributes when the card is inflated from XML, or from the
 * three-argument constructor. Each call to fillData that gets past its guard builds a fresh
 * AmberMultiNativeManager and requests an ad. The SDK listener adds the loaded view into the card
 * and reports the outcome to the optional AdLoadListener. On failure it clears the card instead.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

public class AdCardView extends WeatherCardView {

    private RelativeLayout mAdContain;
    private Handler mHandler = new Handler();
    private boolean isClose = false;

    private String appId;
    private String unitId;

    /**
     * Optional receiver of load results. It is read only when each SDK callback fires, so it may
     * stay null and is checked every time.
     */
    private AdLoadListener listener;

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public AdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initType(context,attrs);
    }

    public AdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initType(context, attrs);
    }

    /**
     * Code-only constructor: it takes both ids directly and skips the styleable lookup.
     */
    public AdCardView(Context context, String appId, String unitId) {
        super(context);
        this.appId = appId;
        this.unitId = unitId;
    }

    /**
     * Either id is null when its attribute is absent, which makes fillData return early. The
     * TypedArray is recycled once both strings have been copied out.
     */
    private void initType(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdCardView);
        appId = typedArray.getString(R.styleable.AdCardView_appId);
        unitId = typedArray.getString(R.styleable.AdCardView_unitId);
        typedArray.recycle();
    }

    @Override
    protected void setUpView() {
        setFocusable(false);
        // mAdContain is later handed to the SDK as the parent for building the ad view.
        mAdContain = (RelativeLayout) findViewById(R.id.ad_root);
        // Match-parent width with wrap-content height lets the card shrink or grow to the ad's
        // height.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setVisibility(View.VISIBLE);
    }

    @Override
    public void fillData(CityWeather cityWeather) {
        // Requests are skipped when an id is empty, when isClose is set, or when the widget_pro
        // function is supported. Every call that passes creates a new manager and a new request,
        // so repeated fillData calls issue repeated requests.
        if(TextUtils.isEmpty(unitId) || TextUtils.isEmpty(appId) || isClose || BillingManager.getInstance().isFunctionSupport("widget_pro")) {
            return;
        }

        AmberViewBinder viewBinder = AmberViewBinder.getDefaultOne();
        AmberMultiNativeManager manager = new AmberMultiNativeManager(mContext, appId, unitId, viewBinder, new AmberMultiNativeAdListener() {
            @Override
            public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {

            }

            @Override
            public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                // The ad view is built against mAdContain, but it is added to the card itself.
                View adView = amberMultiNativeAd.getAdView(mAdContain);

                // Native ads replace whatever the card currently holds
                if (amberMultiNativeAd.isNative()) {
                    removeAllViews();
                }
                // For non-native formats, the existing children stay and the ad view is appended
                // after them.
                addView(adView);
                setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onSucceed();
                }
            }

            @Override
            public void onAdFailed(String errorMsg) {
                // The listener hears of the failure first. Then every child view is removed,
                // leaving the card empty.
                if (listener != null) {
                    listener.onFailed();
                }
                if (AdCardView.this != null) {
                    AdCardView.this.removeAllViews();
                }
            }

            @Override
            public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {

            }

            @Override
            public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {

            }

            @Override
            public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
            }

            @Override
            public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager iAmberMultiNativeManager) {
                // When the SDK starts its ad chain, it is given this card to hold its spacer view,
                // before any ad has loaded.
                iAmberMultiNativeManager.addSpaceViewToAdLayout(AdCardView.this);
            }

        }, 1003);
        // The load is asynchronous; results arrive only through the listener above.
        manager.requestAd();

    }

    @Override
    public void resetData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_view_ad;
    }

    /**
     * onSucceed fires after the ad view is added and the card made visible. onFailed fires before
     * the card's children are removed.
     */
    public interface AdLoadListener {
        void onSucceed();
        void onFailed();
    }
}
