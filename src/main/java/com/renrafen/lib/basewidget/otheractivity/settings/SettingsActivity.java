/*
 * Builds a weather settings screen. It reads each current preference from shared managers, shows
 * it in switches, two-sided selectors and single-choice dialogs, and writes the user's changes
 * back. onCreate fetches the unit manager and the SDK config manager, registers this activity as
 * an observer of both, inflates the layout, and then wires the views before theming them, because
 * the theming step reads view fields that the init methods assign. The observer callbacks set one
 * shared change flag and log statistics events through a single reused parameter map. On leaving,
 * finish and onBackPressed turn that flag into RESULT_OK, and onDestroy drops both observer
 * registrations, while a native ad and a battery-optimization help row are set up alongside.
 */
package com.renrafen.lib.basewidget.otheractivity.settings;

import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.basewidget.BaseWidgetManager;
import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.basewidget.customview.SelectView;
import com.renrafen.lib.basewidget.customview.blur.BlurredView;
import com.renrafen.lib.basewidget.event.EventTypeLib;
import com.renrafen.lib.basewidget.swipe.activity.SwipeBackActivity;
import com.renrafen.lib.basewidget.util.ThemeUtil;
import com.renrafen.lib.report.ReportManger;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.store.adapter.LockerSetting;
import com.renrafen.lib.store.battery.BatteryOptimizationContact;
import com.renrafen.lib.store.battery.BatteryOptimizationPresenter;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.config.SDKConfigManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;
import com.renrafen.lib.widget.screensaver.ScreenSaverManager;
import com.renrafen.lib.widget.screensaver.ui.relax.SSRelaxSettingActivity;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the change observer for both the weather unit manager and the SDK config manager, and
 * as the view that the battery optimization presenter is attached to in onCreate.
 */
public class SettingsActivity extends SwipeBackActivity
        implements WeatherDataUnitManager.ConfigChangeObserver, SDKConfigManager.ConfigChangeObserver, BatteryOptimizationContact.View {

    /**
     * Holds this activity itself, set first thing in onCreate; listeners use it for preferences,
     * managers, dialogs and statistics calls.
     */
    private Context mContext;
    private static final String INTENT_KEY_THEME_STYLE = "theme_style";

    private LinearLayout mLlContentContainer;
    private View         mToolbar;

    /**
     * Assigned in initTimeUnitAndEvent and initTempUnitAndEvent rather than in findView, so both
     * stay null until iniViewAndEvent has run.
     */
    private SelectView      mSelectViewTimeUnit;
    private SelectView      mSelectViewTempUnit;
    private TextView        mTvSpeedUnit;
    private TextView        mTvPressureUnit;
    private TextView        mTvRefreshTime;
    private ImageView       mIvToolbarBack;
    private TextView        mTvToolbarTitle;
    /**
     * The push, morning and locker switches are looked up in their own init methods; only the
     * evening switch is assigned in findView, before initEveningReport uses it.
     */
    private SwitchCompat    mSwitchViewPushNotification;
    private SwitchCompat    mSwitchViewEveningReport;
    private SwitchCompat    mSwitchViewMorningReport;
    private TextView        mTvPrivatePermission;
    private TextView        mTvGDPR;
    private SwitchCompat    mSwitchScreenSaver;
    private LinearLayout    relax_linear;
    /**
     * These three row layouts receive the themed item background, so the init methods must assign
     * them before initUiByThemeStyle runs, or the background call gets null rows.
     */
    private View            mPressureLayout;
    private View            mRefreshIntervalLayout;
    private View            mSpeedUnitLayout;
    private View            mWidgetBatteryView;
    private TextView mTvHelp;
    private SwitchCompat    mSwitchViewLocker;
    /**
     * Becomes true once an observer callback fires; setResult reads it to decide whether the
     * caller receives RESULT_OK.
     */
    private boolean         isConfigChange                = false;
    /**
     * Kept in a field because the choice listener is created before the dialog exists and
     * dismisses it through this reference; each tap on the row replaces it with a new dialog.
     */
    private AlertDialog     mWindDialog;// 风速单位的选择对话框
    private AlertDialog     mPressDialog;// 气压单位的选择对话框
    private AlertDialog     mRefreshWeatherDialog;// 更新天气数据的刷新时间间隔设置
    /**
     * Label arrays shown as dialog choices; the chosen index both picks the label and is saved as
     * the default index in SettingsPreferences for the next dialog.
     */
    private String[]        mSpeedUnitNameArr;
    private String[]        mPresUnitNameArr;
    private String[]        mUpdateWeatherIntervalsArr;
    private BlurredView     mBvBg;
    private StatisticalManager mStatisticalManager               = StatisticalManager.getInstance();
    /**
     * One parameter map shared by every statistics event. Each sender clears it first so that keys
     * from an earlier event, such as switch from a toggle, are not sent along with a unit event.
     */
    private Map<String, String> mEventMap = new HashMap<>(10);
    /**
     * Parallel to mUpdateWeatherIntervalsArr: entry i is the interval in milliseconds for the
     * label at the same index i.
     */
    private long[]          mUpdateWeatherIntervalsMillsArr;
    private WeatherDataUnitManager mWeatherUnitConfig;
    private SDKConfigManager mSdkConfigManager;
    /**
     * Created in onCreate before initHelp, which calls it without a null check.
     */
    private BatteryOptimizationPresenter batteryOptimizationPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Both managers come from the SDK singleton and are kept in fields so that onDestroy
        // unregisters the same instances that were registered here.
        mWeatherUnitConfig = SDKContext.getInstance().getWeatherConfig();
        mSdkConfigManager = SDKContext.getInstance().getSDKConfig();
        // Registered here and unregistered in onDestroy, so the observer lifetime matches the
        // activity's.
        mWeatherUnitConfig.registerUnitObserver(mContext, this);
        mSdkConfigManager.registerConfigObserver(mContext, this);
        setContentView(R.layout._activity_settings);
        // findView must come first because initToolbar uses the toolbar views it finds.
        // initUiByThemeStyle must follow iniViewAndEvent because it colors the switches, selectors
        // and row layouts that those init methods assign.
        findView();
        initToolbar();//  引入 Toolbar
        iniViewAndEvent(); // 初始化 Wind 的显示效果，以及 Morning 和 Evening 的显示效果，Private
        initUiByThemeStyle();

        //加载广告
        loadAd();
        // Logs one open event each time the screen is created.
        StatisticalManager.getInstance().sendAllEvent(this, "A_open_setting");
        // The presenter is created and attached before initHelp, which asks it whether the help
        // group should be shown at all.
        batteryOptimizationPresenter = new BatteryOptimizationPresenter();
        batteryOptimizationPresenter.onAttach(this);
        initHelp();

    }

    /**
     * Returns false to the base activity's interstitial check, so this screen opts out of the
     * interstitial ad.
     */
    @Override
    public boolean isNeedLoadInterstitialAd() {
        return false;
    }

    /**
     * Wires the widget-update help row to the presenter's battery optimization prompt, tagged with
     * the source string setting. When the presenter reports that the requirements are not met, it
     * hides both the help title and that row; otherwise it logs a show event instead.
     */
    private void initHelp() {
        mTvHelp = findViewById(R.id.tv_group_title_help);
        mWidgetBatteryView = findViewById(R.id.ll_settings_item_help_widget_update);
        mWidgetBatteryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can only arrive after onCreate has assigned the presenter, and this
                // check guards the call in any case.
                if(batteryOptimizationPresenter != null) {
                    batteryOptimizationPresenter.showBatterOptimization(SettingsActivity.this, "setting");
                }
            }
        });
        if(!batteryOptimizationPresenter.isFillRequirementsForBatteryOptimization(this)) {
            mTvHelp.setVisibility(View.GONE);
            mWidgetBatteryView.setVisibility(View.GONE);
        } else {
            StatisticalManager.getInstance().sendEvent(this, 16, "white_setting_show");
        }
    }

    /**
     * Looks up the views that live under the content container and the toolbar; the remaining
     * controls are found later in their own init methods.
     */
    private void findView() {
        mLlContentContainer = findViewById(R.id.ll_content_container);
        mBvBg = findViewById(R.id.blurred_view);
        mTvSpeedUnit = mLlContentContainer.findViewById(R.id.tv_wind_speed_current_unit);
        // The toolbar sits inside the content container, so the back icon and the title are looked
        // up from the toolbar view rather than from the activity.
        mToolbar = mLlContentContainer.findViewById(R.id.toolbar);
        mIvToolbarBack = mToolbar.findViewById(R.id.iv_toolbar_back);
        mTvToolbarTitle = mToolbar.findViewById(R.id.tv_toolbar_title);
        mSwitchViewEveningReport = mLlContentContainer.findViewById(R.id.sc_evening_report);
        mTvPrivatePermission = mLlContentContainer.findViewById(R.id.tv_private_permission);
        mTvGDPR = mLlContentContainer.findViewById(R.id.tv_gdpr);
        mTvPressureUnit = mLlContentContainer.findViewById(R.id.tv_pressure_unit);
        mTvRefreshTime = mLlContentContainer.findViewById(R.id.tv_current_refresh_interval);

        // The GDPR link is hidden unconditionally here, although initUiByThemeStyle still applies
        // the privacy text color to it.
        mTvGDPR.setVisibility(View.GONE);
    }

    /**
     * Requests one native ad for the settings placement and shows it in the dedicated container
     * when it loads.
     */
    private void loadAd() {
        final FrameLayout adViewContainer = findViewById(R.id.item_settings_ad_view_container);
        // Only the call-to-action view and the main image view of the default binder are
        // registered for interaction.
        final AmberViewBinder viewBinder = AmberViewBinder.getDefaultOne();
        viewBinder.registerViewForInteraction(
                Arrays.asList(
                        viewBinder.callToActionId,
                        viewBinder.mainImageId
                )
        );
        // The manager is built from the app id and placement id string resources, the binder, a
        // listener and the value 1003; nothing loads until requestAd is called below.
        AmberMultiNativeManager multiNativeManager = new AmberMultiNativeManager(this
                , getString(R.string.amber_ad_app_id)
                , getString(R.string.amber_ad_setting)
                , viewBinder
                , new AmberMultiNativeAdListener() {
            @Override
            public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                // The ad builds its view against the container as parent, and that view is added
                // only when one is returned.
                View adView = amberMultiNativeAd.getAdView(adViewContainer);
                if (adView != null) {
                    adViewContainer.addView(adView);
                }
            }

            @Override
            public void onAdFailed(String error) {
                // On failure the container is emptied, which also removes any space view that the
                // chain-begin callback added earlier.
                if (adViewContainer != null) {
                    adViewContainer.removeAllViews();
                }
            }

            @Override
            public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {

            }

            @Override
            public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {

            }

            @Override
            public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {
            }

            @Override
            public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {

            }

            @Override
            public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager amberMultiNativeAdImp) {
                // When the ad chain starts running, the manager places its space view in the
                // container before any ad has loaded.
                amberMultiNativeAdImp.addSpaceViewToAdLayout(adViewContainer);
            }
        }, 1003);
        // Starts the load; the results arrive later through the listener above.
        multiNativeManager.requestAd();
    }

    /**
     * Reads the settings style that the current theme points to and applies its colors, drawables
     * and blur level to the views. Each getColor call carries the fallback that is used when the
     * style leaves that attribute unset.
     */
    private void initUiByThemeStyle() {

        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, typedValue.resourceId becomes the id of the style
        // referenced by the theme attribute, and obtainStyledAttributes then reads the settings
        // styleable from that style.
        getTheme().resolveAttribute(R.attr._ui_settings_activity_theme, typedValue, true);
        TypedArray typedArray = mContext.obtainStyledAttributes(typedValue.resourceId,
                R.styleable._settings_activity);


        //toolBar
        int toolbarColor = typedArray.getColor(R.styleable._settings_activity_toolbar_color, Color.alpha(0));
        // The fallback Color.alpha(0) evaluates to 0, which as a color is fully transparent, so an
        // unset toolbar color leaves the toolbar see-through.
        mToolbar.setBackgroundColor(toolbarColor);
        int toolbarContentColor = typedArray.getColor(R.styleable._settings_activity_toolbar_content_color, Color.WHITE);
        // The back icon and the title share one content color, which defaults to white, so they
        // always match each other.
        ThemeUtil.setTintImg(R.drawable.ic_action_back_white, mIvToolbarBack, toolbarContentColor);
        mTvToolbarTitle.setTextColor(toolbarContentColor);

        //item icon color
        int itemIconColor = typedArray.getColor(R.styleable._settings_activity_item_icon_color, Color.parseColor("#FF4A8FE1"));
        // All nine row icons are tinted with one icon color, falling back to the hex default when
        // the style omits it.
        ThemeUtil.setTintImg(R.drawable._ic_settings_temperature, mLlContentContainer.findViewById(R.id.iv_temperature), itemIconColor);
        ThemeUtil.setTintImg(R.drawable._ic_settings_timeformat, mLlContentContainer.findViewById(R.id.iv_time_format), itemIconColor);
        ThemeUtil.setTintImg(R.drawable._ic_settings_wind, mLlContentContainer.findViewById(R.id.iv_wind_speed_unit), itemIconColor);
        ThemeUtil.setTintImg(R.drawable._ic_settings_pressure, mLlContentContainer.findViewById(R.id.iv_pressure_unit), itemIconColor);
        ThemeUtil.setTintImg(R.drawable._ic_settings_refresh, mLlContentContainer.findViewById(R.id.iv_refresh_interval), itemIconColor);
        ThemeUtil.setTintImg(R.drawable._ic_settings_notifications_white, mLlContentContainer.findViewById(R.id.iv_push_notification), itemIconColor);
        ThemeUtil.setTintImg(R.drawable._ic_settings_weather_locker, mLlContentContainer.findViewById(R.id.iv_lock_screen_weather), itemIconColor);
        ThemeUtil.setTintImg(R.drawable._ic_settings_morningreport, mLlContentContainer.findViewById(R.id.iv_morning_report), itemIconColor);
        ThemeUtil.setTintImg(R.drawable._ic_settings_eveningreport, mLlContentContainer.findViewById(R.id.iv_evening_report), itemIconColor);

        //item content color
        int itemContentColor = typedArray.getColor(R.styleable._settings_activity_item_content_color, Color.BLACK);
        // These label and current-value text views are looked up from the activity rather than the
        // container, and all take the item content color, which defaults to black.
        ThemeUtil.setTvTextColor(itemContentColor,
                findViewById(R.id.tv_temperature_text),
                findViewById(R.id.tv_time_format_text),
                findViewById(R.id.tv_wind_speed_unit_text),
                findViewById(R.id.tv_pressure_unit_text),
                findViewById(R.id.tv_refresh_interval_text),
                findViewById(R.id.tv_push_notification_text),
                findViewById(R.id.tv_lock_screen_weather_text),
                findViewById(R.id.tv_morning_report_text),
                findViewById(R.id.tv_evening_report_text),
                findViewById(R.id.tv_wind_speed_current_unit),
                findViewById(R.id.tv_pressure_unit),
                findViewById(R.id.tv_current_refresh_interval));

        // The three show-more arrows use the item content color, so they match the row text rather
        // than the icons.
        ThemeUtil.setTintImg(R.drawable._ic_settings_show_more, itemContentColor, mLlContentContainer.findViewById(R.id.iv_wind_speed_unit_more)
                , mLlContentContainer.findViewById(R.id.iv_pressure_unit_more)
                , mLlContentContainer.findViewById(R.id.iv_refresh_interval_more));

        //switch
        int itemSwitchActiveThumbColor = typedArray.getColor(R.styleable._settings_activity_item_switch_thumb_active_color, Color.parseColor("#FF4A8FE1"));
        // Thumb and track colors are built as active and normal pairs in that order; the active
        // and normal track fallbacks are the same value.
        int itemSwitchNormalThumbColor = typedArray.getColor(R.styleable._settings_activity_item_switch_thumb_normal_color, Color.parseColor("#FFFFFFFF"));
        int itemSwitchActiveTrackColor = typedArray.getColor(R.styleable._settings_activity_item_switch_track_active_color, Color.parseColor("#994A8FE1"));
        int itemSwitchNormalTrackColor = typedArray.getColor(R.styleable._settings_activity_item_switch_track_normal_color, Color.parseColor("#994A8FE1"));
        // The colors apply to four switches; the screen-saver switch is not in this list and keeps
        // its layout colors.
        ThemeUtil.setSwitchCompatColor(new int[]{itemSwitchActiveThumbColor, itemSwitchNormalThumbColor},
                new int[]{itemSwitchActiveTrackColor, itemSwitchNormalTrackColor},
                mSwitchViewMorningReport,
                mSwitchViewEveningReport,
                mSwitchViewLocker,
                mSwitchViewPushNotification);

        //selectView
        int itemSelectActiveColor = typedArray.getColor(R.styleable._settings_activity_item_select_active_color, Color.parseColor("#FF4A8FE1"));
        // Only the time-format and temperature selectors are themed; both were assigned in
        // iniViewAndEvent, which is why theming runs after it.
        ThemeUtil.setSelectViewActiveColor(itemSelectActiveColor, mSelectViewTimeUnit, mSelectViewTempUnit);
        int itemSelectNormalColor = typedArray.getColor(R.styleable._settings_activity_item_select_normal_color, Color.alpha(0));
        ThemeUtil.setSelectViewNormalColor(itemSelectNormalColor, mSelectViewTimeUnit, mSelectViewTempUnit);
        int itemSelectActiveTextColor = typedArray.getColor(R.styleable._settings_activity_item_select_active_text_color, Color.WHITE);
        ThemeUtil.setSelectViewActiveTextColor(itemSelectActiveTextColor, mSelectViewTimeUnit, mSelectViewTempUnit);
        int itemSelectNormalTextColor = typedArray.getColor(R.styleable._settings_activity_item_select_normal_text_color, Color.BLACK);
        ThemeUtil.setSelectViewNormalTextColor(itemSelectNormalTextColor, mSelectViewTimeUnit, mSelectViewTempUnit);
        int itemSelectBorderColor = typedArray.getColor(R.styleable._settings_activity_item_select_border_color, Color.BLACK);
        ThemeUtil.setSelectViewBorderColor(itemSelectBorderColor, mSelectViewTimeUnit, mSelectViewTempUnit);


        //group title
        int itemGroupTitleTextColor = typedArray.getColor(R.styleable._settings_activity_item_group_title_text_color, Color.parseColor("#40c4ff"));
        // Only the unit-format and general group titles are colored here; the help title found in
        // initHelp is not included.
        ThemeUtil.setTvTextColor(itemGroupTitleTextColor, mLlContentContainer.findViewById(R.id.tv_group_title_unit_format), mLlContentContainer.findViewById(R.id.tv_group_title_general));

        //item bg
        Drawable itemBgDrawable = typedArray.getDrawable(R.styleable._settings_activity_item_bg_drawable);
        // The row background is replaced only when the style defines a drawable; otherwise the
        // three rows keep the background from the layout.
        if (itemBgDrawable != null) {
            ThemeUtil.setBgDrawable(itemBgDrawable,
                    mSpeedUnitLayout,
                    mPressureLayout,
                    mRefreshIntervalLayout);
        }

        //privacy policy
        int privacyPolicyTextColor = typedArray.getColor(R.styleable._settings_activity_privacy_policy_text_color, Color.parseColor("#40c4ff"));
        mTvPrivatePermission.setTextColor(privacyPolicyTextColor);
        mTvGDPR.setTextColor(privacyPolicyTextColor);


        //root
        int rootBgColor = typedArray.getColor(R.styleable._settings_activity_root_bg_color, Color.alpha(0));
        // The root color goes behind the blurred view, and it falls back to transparent when the
        // style leaves it unset.
        mBvBg.setBackgroundColor(rootBgColor);
        Drawable rootBgDrawable = typedArray.getDrawable(R.styleable._settings_activity_root_bg_img);
        // Passed through even when null, so a style without a background image gives the blurred
        // view no image.
        mBvBg.setBlurredImg(rootBgDrawable);
        // With a background image on API 21 or later, the parent stops fitting system windows so
        // that the image can reach under the status bar. The content is then padded down by the
        // status bar height to keep the toolbar below it.
        if (rootBgDrawable != null && Build.VERSION.SDK_INT >= 21) {
            ViewGroup view = (ViewGroup) mLlContentContainer.getParent();
            view.setFitsSystemWindows(false);
            mLlContentContainer.setPadding(0, ToolUtils.getStatusBarHeight(mContext), 0, 0);
        }
        int statusBarColor = typedArray.getColor(R.styleable._settings_activity_status_bar_color, Color.alpha(0));
        ToolUtils.setStatusBarColor(this, statusBarColor);
        // Falls back to a blur level of 100 when the style omits it.
        int blurredLevel = typedArray.getInt(R.styleable._settings_activity_root_bg_img_blurred_level, 100);
        mBvBg.setBlurredLevel(blurredLevel);

        // Recycled after the last read; the typed array must not be used after this point.
        typedArray.recycle();

    }

    /**
     * 初始化各设置项的显示与事件。
     */
    private void iniViewAndEvent() {
        // Each step reads the current value from its manager or setting, shows it, and only then
        // installs its listener, so restoring the state does not trigger a write or an event.
        initTempUnitAndEvent();
        initTimeUnitAndEvent();
        initWindUnitAndEvent();
        initPressureUnitAndEvent();
        initRefreshTimeAndEvent();
        initPushNotification();
        initLockerStateAndEvent();
        initReportAndEvent();
        initPrivatePermission();
        initScreenSaver();
    }

    /**
     * Shows the privacy description dialog on tap. An ActivityNotFoundException thrown by it is
     * caught and printed instead of propagating out of the click handler.
     */
    private void initPrivatePermission() {
        mTvPrivatePermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PrivacyManager.getInstance().showDescOfPrivacyDialog(SettingsActivity.this, null);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // setFlags replaces the text paint's whole flag set with the underline flag alone.
        mTvPrivatePermission.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * The morning switch is looked up inside initMorningReport, while the evening switch was
     * already found in findView.
     */
    private void initReportAndEvent() {
        initMorningReport();
        initEveningReport();
    }

    private void initEveningReport() {
        // setChecked runs before the listener is installed, so restoring the saved state neither
        // writes it back nor sends an event.
        mSwitchViewEveningReport.setChecked(ReportManger.getInstance().isNightReportOpen(mContext));
        mSwitchViewEveningReport.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Clears the shared map before adding the switch key, so the event carries only on
                // or off.
                mEventMap.clear();
                if (checked) {
                    ReportManger.getInstance().setNightReportSwitch(mContext, true);
                    mEventMap.put("switch", "on");
                } else {
                    ReportManger.getInstance().setNightReportSwitch(mContext, false);
                    mEventMap.put("switch", "off");
                }
                // The event type is computed per event from EventTypeLib rather than being fixed.
                mStatisticalManager.sendEvent(mContext,
                        EventTypeLib.sendEventType(mContext),
                        "setting_evening_report", mEventMap);
            }
        });
    }

    private void initMorningReport() {
        mSwitchViewMorningReport = findViewById(R.id.sc_morning_report);
        // As with the evening switch, the saved state is restored before the listener is attached.
        mSwitchViewMorningReport.setChecked(ReportManger.getInstance().isMorningReportOpen(mContext));
        mSwitchViewMorningReport.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mEventMap.clear();
                if (checked) {
                    ReportManger.getInstance().setMorningReportSwitch(mContext, true);
                    mEventMap.put("switch", "on");

                } else {
                    ReportManger.getInstance().setMorningReportSwitch(mContext, false);
                    mEventMap.put("switch", "off");
                }
                mStatisticalManager.sendEvent(mContext,
                        EventTypeLib.sendEventType(mContext),
                        "setting_morning_report", mEventMap);
            }
        });
    }

    /**
     * Mirrors the lock-screen setting; unlike the report and push switches, toggling it sends no
     * statistics event and does not touch mEventMap.
     */
    private void initLockerStateAndEvent() {
        mSwitchViewLocker = (SwitchCompat) findViewById(R.id.sc_locker);
        mSwitchViewLocker.setChecked(LockerSetting.isMyLockerOpened(mContext));
        mSwitchViewLocker.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    LockerSetting.openLockScreen(mContext);
                } else {
                    LockerSetting.closeLockScreen(mContext);
                }
            }
        });
    }

    private void initPushNotification() {
        // The listener below both flips the notification switch through BaseWidgetManager and logs
        // the new state.
        mSwitchViewPushNotification = findViewById(R.id.sc_push_notification);

        //设置默认的推送通知开关
        mSwitchViewPushNotification.setChecked(BaseWidgetManager.isOpenPushSwitch(mContext));
        //更改推送通知状态
        mSwitchViewPushNotification.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mEventMap.clear();
                if (checked) {
                    BaseWidgetManager.openNotificationSwitch(mContext);
                    mEventMap.put("switch", "on");
                } else {
                    BaseWidgetManager.closeNotificationSwitch(mContext);
                    mEventMap.put("switch", "off");
                }
                mStatisticalManager.sendEvent(mContext,
                        EventTypeLib.sendEventType(mContext),
                        "setting_push", mEventMap);
            }
        });
    }

    /**
     * The back icon calls finish, which is overridden below to set the result first, so this exit
     * also passes on isConfigChange.
     */
    private void initToolbar() {
        mIvToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvToolbarTitle.setText(R.string.setting);
    }

    /**
     * 设置 24 小时制和 12 小时制
     */
    private void initTimeUnitAndEvent() {
        mSelectViewTimeUnit = (SelectView) findViewById(R.id.sev_time_format);
        // Only the 24-hour case moves the selector, to its right side; otherwise the selector
        // keeps the side it starts on.
        if (getWeatherDataUnitManager().isClock24Unit()) {
            mSelectViewTimeUnit.setSelectLeftOrRight(false);
        }
        mSelectViewTimeUnit.setOnStateChangeListener(new SelectView.OnStateChangeListener() {
            @Override
            public void onSateChange(boolean isLeft) {
                // The left side stores the string that begins with 12 and the right side the one
                // that begins with 24; the clock setting is passed as a string, not a boolean.
                if (isLeft) {
                    getWeatherDataUnitManager().setClock24Unit("12\u5c0f\u65f6\u5236");
                } else {
                    getWeatherDataUnitManager().setClock24Unit("24\u5c0f\u65f6\u5236");
                }
            }
        });
    }

    /**
     * 风速单位设置，点击后显示单选对话框。
     */
    private void initWindUnitAndEvent() {
        // The label shows the manager's current unit, while the dialog's preselected item comes
        // from the index in SettingsPreferences; the choice handler keeps the two in step by
        // writing both.
        mTvSpeedUnit.setText(getWeatherDataUnitManager().getSpeedUnit());
        mSpeedUnitLayout = findViewById(R.id.ll_settings_item_wind_speed_unit);
        mSpeedUnitNameArr = WeatherDataUnitManager.getSpeedUnitNames();
        mSpeedUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on every click, so each new dialog preselects whatever was chosen last.
                int checkIndex = SettingsPreferences.getDefaultWindUnitIndex(mContext);
                mWindDialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.setting_wind_dialog_title)
                        .setSingleChoiceItems(mSpeedUnitNameArr, checkIndex,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which indexes the label array, so the manager stores the
                                        // unit name itself; the index is saved separately for the
                                        // next dialog's preselection.
                                        getWeatherDataUnitManager().setSpeedUnit(mSpeedUnitNameArr[which]);
                                        SettingsPreferences.setDefaultWindUnitIndex(mContext, which);
                                        mTvSpeedUnit.setText(mSpeedUnitNameArr[which]);
                                        // Dismisses through the field set when the dialog was
                                        // created; the choice counts as soon as it is tapped, with
                                        // no confirm button.
                                        mWindDialog.dismiss();
                                    }
                                })
                        .create();
                mWindDialog.show();
            }
        });
    }

    private void initTempUnitAndEvent() {
        mSelectViewTempUnit = (SelectView) findViewById(R.id.sev_temp_unit);
        // The selector moves right only when the stored unit equals the escaped symbol that the
        // right side writes back below; any other value leaves the default side.
        if (getWeatherDataUnitManager().getTempUnit().equals("\u2109")) {
            mSelectViewTempUnit.setSelectLeftOrRight(false);
        }
        mSelectViewTempUnit.setOnStateChangeListener(new SelectView.OnStateChangeListener() {
            @Override
            public void onSateChange(boolean isLeft) {
                // Writes the symbol for the chosen side straight to the manager, whose
                // onChangeTemp callback is where this screen logs the change.
                if (isLeft) {
                    getWeatherDataUnitManager().setTempUnit("\u2103");
                } else {
                    getWeatherDataUnitManager().setTempUnit("\u2109");
                }
            }
        });
    }

    /**
     * 气压单位设置，点击后显示单选对话框。
     */
    private void initPressureUnitAndEvent() {
        // Follows the same pattern as the wind unit: the manager supplies the label, and
        // SettingsPreferences supplies the dialog's preselected index.
        String pres = getWeatherDataUnitManager().getPresUnit();
        mTvPressureUnit.setText(pres);
        mPressureLayout = findViewById(R.id.ll_settings_item_pressure_unit);
        mPresUnitNameArr = WeatherDataUnitManager.getPresUnitNames();
        mPressureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkIndex = SettingsPreferences.getDefaultPressureUnitIndex(mContext);
                mPressDialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.setting_pressure_dialog_title)
                        .setSingleChoiceItems(mPresUnitNameArr, checkIndex,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores the unit name at the chosen index, then saves the
                                        // index, updates the label and dismisses the dialog, in
                                        // that order.
                                        getWeatherDataUnitManager().setPresUnit(mPresUnitNameArr[which]);
                                        SettingsPreferences.setDefaultPressureUnitIndex(mContext, which);
                                        mTvPressureUnit.setText(mPresUnitNameArr[which]);
                                        mPressDialog.dismiss();
                                    }
                                })
                        .create();
                mPressDialog.show();
            }
        });
    }

    /**
     * 天气数据刷新间隔设置，点击后显示单选对话框。
     */
    private void initRefreshTimeAndEvent() {
        // Builds the labels by resolving each string resource id index for index, so each label
        // shares its position with its millisecond value.
        mUpdateWeatherIntervalsMillsArr = getSDKConfigManager().getUpdateWeatherIntervalsMills();
        int[] arr = getSDKConfigManager().getUpdateWeatherIntervalsRes();
        mUpdateWeatherIntervalsArr = new String[arr.length];
        for (int i = 0; i < arr.length; i++) {
            int intervalRes = arr[i];
            mUpdateWeatherIntervalsArr[i] = mContext.getString(intervalRes);
        }
        // The saved index must be below arr.length. With three intervals, for example, only 0 to 2
        // are valid, and any other value makes this access throw ArrayIndexOutOfBoundsException.
        mTvRefreshTime.setText(mUpdateWeatherIntervalsArr[SettingsPreferences.getDefaultRefreshUnitIndex(mContext)]);
        mRefreshIntervalLayout = findViewById(R.id.ll_settings_item_refresh_interval);
        mRefreshIntervalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on every click so that the dialog preselects the interval last saved by the
                // choice handler.
                int checkIndex = SettingsPreferences.getDefaultRefreshUnitIndex(mContext);
                mRefreshWeatherDialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.refresh_weather_data_dialog_title)
                        .setSingleChoiceItems(mUpdateWeatherIntervalsArr, checkIndex,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Passes the millisecond value rather than the label:
                                        // picking index 1 sends mUpdateWeatherIntervalsMillsArr[1]
                                        // and displays mUpdateWeatherIntervalsArr[1].
                                        getSDKConfigManager().setAutoUpdateWeatherConfig(mContext, mUpdateWeatherIntervalsMillsArr[which]);
                                        SettingsPreferences.setDefaultRefreshWeatherIndex(mContext, which);
                                        mTvRefreshTime.setText(mUpdateWeatherIntervalsArr[which]);
                                        mRefreshWeatherDialog.dismiss();
                                    }
                                })
                        .create();
                mRefreshWeatherDialog.show();
            }
        });

    }

    @Override
    public void finish() {
        // The result must be set before super.finish so that it reaches the caller; the toolbar
        // back icon leaves through this path.
        setResult();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same manager instances that onCreate registered, so callbacks stop once
        // the activity is destroyed.
        mWeatherUnitConfig.unregisterUnitObserver(mContext,this);
        mSdkConfigManager.unregisterConfigObserver(mContext,this);
    }

    @Override
    public void onBackPressed() {
        // Sets the result before the default back handling; if that handling then calls finish,
        // setResult runs again with the same outcome.
        setResult();
        super.onBackPressed();
    }

    private void setResult() {
        // Only ever sets RESULT_OK; when nothing changed, no result is set here and the activity's
        // default result of RESULT_CANCELED stays in place.
        if (isConfigChange) {
            setResult(RESULT_OK);
        }
    }

    /**
     * 天气自动刷新间隔变更，按小时上报
     * @param context
     * @param i 刷新间隔（毫秒）
     */
    @Override
    public void onChangeAutoUpdateWeatherConfig(Context context, long i) {
        // Marks a change and logs the interval in whole hours, then sends the event with the same
        // event type scheme as the switches.
        isConfigChange = true;
        mEventMap.clear();
        // Integer division by AlarmManager.INTERVAL_HOUR, which is 3,600,000 ms: 7,200,000 ms logs
        // 2, and a 30-minute interval of 1,800,000 ms logs 0.
        long hours = i / AlarmManager.INTERVAL_HOUR;
        mEventMap.put("interval",String.valueOf(hours));
        mStatisticalManager.sendEvent(mContext,
                EventTypeLib.sendEventType(mContext),"setting_refresh",mEventMap);


    }

    @Override
    public void onChangeAutoLocationConfig(Context context, long i) {
        // Marks a change without logging an event; no control on this screen edits the location
        // interval.
        isConfigChange = true;
    }

    @Override
    public void onChangeSpeed(Context context, String s, int i) {
        // Marks a change and logs the new speed unit name; the int argument is not used.
        isConfigChange = true;
        mEventMap.clear();
        mEventMap.put("unit",s);
        mStatisticalManager.sendEvent(mContext,
                EventTypeLib.sendEventType(mContext),"setting_wind_unit",mEventMap);
    }

    @Override
    public void onChangeDistance(Context context, String s, int i) {
        // Distance has no control on this screen; the callback only marks a change.
        isConfigChange = true;
    }

    @Override
    public void onChangePres(Context context, String s, int i) {
        // Marks a change and logs the new pressure unit name under the unit key.
        isConfigChange = true;
        mEventMap.clear();
        mEventMap.put("unit",s);
        mStatisticalManager.sendEvent(mContext,
                EventTypeLib.sendEventType(mContext),"setting_pressure_unit",mEventMap);

    }

    @Override
    public void onChangePrec(Context context, String s, int i) {
        // Precipitation has no control on this screen; the callback only marks a change.
        isConfigChange = true;
    }

    @Override
    public void onChangeTemp(Context context, String s, int i) {
        // Marks a change and logs the temperature symbol that the selector wrote to the manager.
        isConfigChange = true;
        mEventMap.clear();
        mEventMap.put("unit",s);
        mStatisticalManager.sendEvent(mContext,
                EventTypeLib.sendEventType(mContext),"setting_temp_unit",mEventMap);
    }

    @Override
    public void onChangeClock(Context context, String s, int i) {
        // Marks a change and logs the clock string under format rather than unit.
        isConfigChange = true;
        mEventMap.clear();
        mEventMap.put("format",s);
        mStatisticalManager.sendEvent(mContext,
                EventTypeLib.sendEventType(mContext),"setting_time_format",mEventMap);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        isConfigChange = true;
    }

    /**
     * Returns the config manager fetched in onCreate; it is null before onCreate runs.
     */
    protected SDKConfigManager getSDKConfigManager() {
        return mSdkConfigManager;
    }

    /**
     * Returns the unit manager fetched in onCreate; every unit init method and handler reads it
     * through here.
     */
    protected WeatherDataUnitManager getWeatherDataUnitManager() {
        return mWeatherUnitConfig;
    }

    /**
     * Reads and writes the screen-saver switch state through ScreenSaverManager with no statistics
     * event, and the relax row opens SSRelaxSettingActivity.
     */
    private void initScreenSaver(){
        mSwitchScreenSaver = (SwitchCompat) findViewById(R.id.sc_screen_saver_settings_meditation_switch);
        // The state is restored before the listener is attached, so the initial value is not
        // written back.
        mSwitchScreenSaver.setChecked(ScreenSaverManager.get().providerScreenSaverOpenStatus());
        mSwitchScreenSaver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ScreenSaverManager.get().onSetScreenSaverOpenStatus(isChecked);
            }
        });
        relax_linear = (LinearLayout) findViewById(R.id.ll_screen_saver_relax_setting);
        relax_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SSRelaxSettingActivity.start(mContext);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only results carrying request code 564 to the presenter, with this activity as
        // context; other results go only to the superclass call above.
        if(requestCode == 564) {
            batteryOptimizationPresenter.setBatterOptimizationDialogResult(this, requestCode, resultCode);
        }
    }

    @Override
    public void onBatterOptimizationDialogResult(boolean isAllow) {
        // Hides the help title and the widget row once the user allows it; a refusal leaves both
        // visible and the row still tappable.
        if(isAllow) {
            mTvHelp.setVisibility(View.GONE);
            mWidgetBatteryView.setVisibility(View.GONE);
        }
    }
}
