/*
 * Shows the current city's weather warning: its type, start and end time, and body text on a
 * background tinted with the warning's color, plus one native ad slot at the bottom. onCreate runs
 * initView to bind views, then initData to fill them from the synchronously fetched city weather,
 * and finally records analytics that depend on whether the screen was opened from outside the app.
 * The body text starts collapsed to two lines, and the "more" row and the text itself both toggle
 * it through the shared showMore flag and createHeightAnimator. loadAd runs in both initData
 * paths, whether or not a warning exists.
 */
package com.renrafen.lib.basewidget.otheractivity;

import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.basewidget.event.EventTypeLib;
import com.renrafen.lib.basewidget.pop.PopManager;
import com.renrafen.lib.basewidget.pop.preferences.PopPreferences;
import com.renrafen.lib.basewidget.swipe.activity.SwipeBackActivity;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.dorroto.sdk.amberadsdk.analytics.AdPvAnalytics;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.util.Arrays;

public class WeatherWarnActivity extends SwipeBackActivity {
    public static final String EXTRA_FROM_NOTIFICATION = "notification";
    public static final String OPEN_FROM_EXTRA = "open_from_extra";

    /**
     * False while the body text is collapsed to two lines and true while it is expanded; both
     * click listeners read and flip it, so either control undoes the other.
     */
    private boolean showMore = false;
    private Context mContext;
    private TextView mExplanation;
    private TextView mStartTime;
    private TextView mEndTime;
    private LinearLayout mLinearContent;
    private ScrollView mContentBackground;
    private TextView mContent;
    private LinearLayout mDetailText;
    private LinearLayout mMoreRoot;
    private ImageView mIcon;
    private TextView mMore;
    private LinearLayout mContentRoot;
    private FrameLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the field already holds false while the base class's
        // onCreate runs.
        needLoadInterstitialAd = false;
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout._activity_weather_warn);
        initView();
        initData();
        AdPvAnalytics.sendAdPvEvent(this, this.getClass().getSimpleName(),
                getString(R.string.amber_ad_weather_warn));

        // The "extra_from_out" flag splits the two entry paths. When it is absent or false, only
        // the in-app click event is sent. When it is true, the notification, the stored pop flag
        // and the pop window are cleared before a different click event is sent.
        if (!getIntent().getBooleanExtra("extra_from_out", false)) {
            StatisticalManager.getInstance().sendEvent(mContext,
                    EventTypeLib.sendUmAndFirebaseEventType(mContext), "push_inapp_warning_click");
        } else {
            //关闭通知
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(25378);
            }
            // Stores false for the warning-pop preference so the pop is not shown again after the
            // user has opened the warning.
            PopPreferences.saveIsShowWaringPop(mContext, false);
            //关闭 pop
            PopManager.getInstance().dismissPopWindow(PopManager.PopType.WEATHER_CONDITION);
            StatisticalManager.getInstance().sendEvent(mContext,
                    EventTypeLib.sendUmAndFirebaseEventType(mContext), "push_warning_click");
        }
    }

    @Override
    public boolean isNeedLoadInterstitialAd() {
        // Reads the same "extra_from_out" flag as onCreate, so an interstitial is wanted only for
        // launches from outside the app.
        return getIntent().getBooleanExtra("extra_from_out", false);
    }

    private void initData() {
        // The lookup is synchronous, so it runs on the UI thread during onCreate.
        CityWeather cityWeather = SDKContext.getInstance().getCityWeatherManager()
                .getCurrentCityWeatherSync();
        WeatherData.WeatherWarning warning = cityWeather.weatherData.weatherWarning;
        // With no warning, only the ad is requested. The text views keep their layout defaults and
        // no expand or collapse listeners are attached.
        if (warning == null) {
            loadAd();
            return;
        }
        mExplanation.setText(warning.type);

        mStartTime.setText(warning.startTime);
        mEndTime.setText(warning.endTime);

        String content = warning.content;
        // An empty or null body hides the whole content block instead of showing an empty white
        // panel.
        if (TextUtils.isEmpty(content)) {
            findViewById(R.id.ll_warn_content).setVisibility(View.GONE);
        } else {
            mContent.setText(content);
        }

        // Collapses the text area to two lines' height in pixels. For example, a line height of 40
        // gives 80.
        initContentHeight(mContent.getLineHeight() * 2);
        int colorId;
        // The warning's mBackgroundColor is treated as a color resource id. If resolving it
        // throws, for example because no such resource exists, the color falls back to
        // warning_yellow.
        try {
            colorId = getResColor(warning.mBackgroundColor);
        } catch (Exception e) {
            e.printStackTrace();
            colorId = ContextCompat.getColor(mContext, R.color.warning_yellow);
        }

        //白色背景
        findViewById(R.id.ll_warn_content)
                .setBackgroundColor(Color.WHITE);

        //颜色背景
        ((ViewGroup) findViewById(R.id.ll_marn_content).getParent())
                .setBackgroundColor(colorId);
        // The one resolved color fills the parent of ll_marn_content, the detail row and the
        // content row, while the body panel stays white.
        mDetailText.setBackgroundColor(colorId);
        mLinearContent.setBackgroundColor(colorId);

        // Tapping the "more" row flips showMore, swaps the label and arrow icon, and animates the
        // container height. With line height 40 and 7 lines, expanding runs from 80 to 280 px and
        // collapsing runs back from 280 to 80.
        mMoreRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showMore) {
                    showMore = true;
                    mMore.setText(getString(R.string.warning_weather_pack_up));
                    mIcon.setImageDrawable(getResDrawable(R.drawable._ic_warning_up));

                    ValueAnimator animator = createHeightAnimator(
                            mContentRoot,
                            mContent,
                            mContent.getLineHeight() * 2,
                            mContent.getLineHeight() * mContent.getLineCount());
                    animator.start();
                } else {
                    showMore = false;
                    mMore.setText(getString(R.string.warning_weather_more));
                    mIcon.setImageDrawable(getResDrawable(R.drawable._ic_warning_down));

                    ValueAnimator animator = createHeightAnimator(
                            mContentRoot,
                            mContent,
                            mContent.getLineHeight() * mContent.getLineCount(),
                            mContent.getLineHeight() * 2);
                    animator.start();
                }
            }
        });
        // Same toggle as the "more" row, attached to the body text itself so a tap on the text
        // also expands or collapses it.
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showMore) {
                    showMore = true;
                    mMore.setText(getString(R.string.warning_weather_pack_up));
                    mIcon.setImageDrawable(getResDrawable(R.drawable._ic_warning_up));

                    ValueAnimator animator = createHeightAnimator(
                            mContentRoot,
                            mContent,
                            mContent.getLineHeight() * 2,
                            mContent.getLineHeight() * mContent.getLineCount());
                    animator.start();
                } else {
                    showMore = false;
                    mMore.setText(getResources().getString(R.string.warning_weather_more));
                    mIcon.setImageDrawable(getResDrawable(R.drawable._ic_warning_down));

                    ValueAnimator animator = createHeightAnimator(
                            mContentRoot,
                            mContent,
                            mContent.getLineHeight() * mContent.getLineCount(),
                            mContent.getLineHeight() * 2);
                    animator.start();
                }
            }
        });
        loadAd();
    }

    /**
     * Both helpers resolve against mContext, so they need onCreate to have assigned it first.
     */
    private Drawable getResDrawable(@DrawableRes int drawableId) {
        return ContextCompat.getDrawable(mContext, drawableId);
    }

    private int getResColor(@ColorRes int colorId) {
        return ContextCompat.getColor(mContext, colorId);
    }

    /**
     * Animates an int from start to end over 500 ms and writes each value into animView's height.
     * The cast requires animView's layout params to be LinearLayout.LayoutParams. The animator is
     * started here before it is returned.
     */
    private ValueAnimator createHeightAnimator(final View animView, final View detailView, int start, int end) {
        final ValueAnimator animator = ValueAnimator.ofInt(start, end).setDuration(500);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // A frame's value is applied when it is smaller than the current height
                // (shrinking), or while the container is no taller than the text view (growing).
                // For example, with the container at 100 and the text at 280, growth continues
                // until the container passes 280; after that, only smaller values are written.
                if (value < animView.getHeight() || animView.getHeight() <= detailView.getHeight()) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) animView.getLayoutParams();
                    layoutParams.height = value;
                    animView.setLayoutParams(layoutParams);
                }
            }
        });

        animator.start();
        return animator;
    }

    /**
     * The height is in pixels. It reads LinearLayout params from mContentRoot, so that view must
     * sit in a LinearLayout.
     */
    private void initContentHeight(int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentRoot.getLayoutParams();
        layoutParams.height = height;
        mContent.setLayoutParams(layoutParams);
    }

    private void initView() {
        // The status bar is made transparent here, which is why a top padding equal to the status
        // bar height is added further down.
        ToolUtils.transparentStatusBar(this);

        mExplanation = ((TextView) findViewById(R.id.tv_marn_extre));
        mStartTime = ((TextView) findViewById(R.id.tv_marn_start_time));
        mEndTime = ((TextView) findViewById(R.id.tv_marn_end_time));
        mLinearContent = ((LinearLayout) findViewById(R.id.ll_marn_content));
        mContentBackground = ((ScrollView) findViewById(R.id.scroll_view_warn));
        mContent = ((TextView) findViewById(R.id.tv_marn_content));
        mContent.setTypeface(ToolUtils.getTypeface(mContext, "Roboto Regular.ttf"));
        mDetailText = ((LinearLayout) findViewById(R.id.ll_warn_detail));
        ImageView mBack = ((ImageView) findViewById(R.id.iv_warn_back));
        TextView mTitle = ((TextView) findViewById(R.id.tv_marn_title));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle.setTypeface(ToolUtils.getTypeface(mContext, "Roboto-Medium.ttf"));
        mExplanation.setTypeface(ToolUtils.getTypeface(mContext, "Roboto-Medium.ttf"));

        mMoreRoot = ((LinearLayout) findViewById(R.id.ll_marn_more));
        mIcon = ((ImageView) findViewById(R.id.img_marn_icon));
        mMore = ((TextView) findViewById(R.id.tv_marn_more));
        mContentRoot = ((LinearLayout) findViewById(R.id.layout_marn_content));

        // From Lollipop on, the colored header's parent is padded by the status-bar height so its
        // content starts below the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ViewGroup) findViewById(R.id.ll_marn_content).getParent())
                    .setPadding(0, ToolUtils.getStatusBarHeight(mContext), 0, 0);
        }

        adLayout = ((FrameLayout) findViewById(R.id.adLayout));
    }

    /**
     * Builds a multi-native ad manager for the weather-warn placement with the default view
     * binder. The anonymous listener puts whatever loads into adLayout and reports clicks and
     * impressions.
     */
    private void loadAd() {
        AmberViewBinder binder = AmberViewBinder.getDefaultOne();
        // Only the call-to-action and main image views are registered as clickable parts of a
        // native ad.
        binder.registerViewForInteraction(Arrays.asList(binder.callToActionId, binder
                .mainImageId));
        AmberMultiNativeManager amberMultiNativeManager
                = new AmberMultiNativeManager(
                mContext,
                getString(R.string.amber_ad_app_id),
                getString(R.string.amber_ad_weather_warn),
                binder,
                new AmberMultiNativeAdListener() {
                    @Override
                    public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                        // adLayout is passed as the parent for inflation. A null view leaves the
                        // slot as it is.
                        View adview = amberMultiNativeAd.getAdView(adLayout);
                        if (adview != null) {
                            // A banner is added at full width and wrapped height, centered. Other
                            // ad views are added with adLayout's default params.
                            if (amberMultiNativeAd.isBanner()) {
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup
                                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                                        .WRAP_CONTENT);
                                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity
                                        .CENTER_VERTICAL;
                                adLayout.addView(adview, lp);
                            } else {
                                adLayout.addView(adview);
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // On failure, all children are cleared, including the placeholder space
                        // view added when the chain began, so the slot collapses.
                        if (adLayout != null) {
                            adLayout.removeAllViews();
                        }
                    }

                    @Override
                    public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {

                    }

                    @Override
                    public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {


                    }

                    @Override
                    public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
                        StatisticalManager.getInstance().sendAllEvent(mContext, "ad_alert_cli");
                    }

                    @Override
                    public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {
                        StatisticalManager.getInstance().sendAllEvent(mContext, "ad_alert_show");
                    }

                    // When the ad chain starts, the manager inserts a space view into adLayout so
                    // the slot is reserved before any ad arrives.
                    @Override
                    public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager iAmberMultiNativeManager) {
                        iAmberMultiNativeManager.addSpaceViewToAdLayout(adLayout);
                    }
                },
                1003);

        // The request is sent only after the listener is attached through the constructor, so no
        // callback can be missed.
        amberMultiNativeManager.requestAd();
    }
}
