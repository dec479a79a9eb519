/*
 * Runs the weather app's settings screen: unit pickers, notification switches, refresh interval,
 * background, about, a purchase entry and a battery optimization row. onCreate registers on the
 * EventBus, attaches the two presenters and binds every view, giving each one a listener that
 * calls the presenter. It then asks the presenter to load the current configuration, which comes
 * back through the show* methods as picker sides, label texts, switch states and row visibility.
 * onResume rechecks pro status each time to show or hide the notification group, the purchase row
 * and the ad card. The purchase dialog opens either from the purchase row or when an AdCloseEvent
 * arrives on the bus.
 */
package com.renrafen.lib.apex.weather.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.eventmsg.AdCloseEvent;
import com.renrafen.lib.apex.weather.pro.IProActionListener;
import com.renrafen.lib.apex.weather.ui.about.AboutActivity;
import com.renrafen.lib.apex.weather.ui.main.widget.AdCardView;
import com.renrafen.lib.apex.weather.utils.BillingCompatibleUtil;
import com.renrafen.lib.apex.weather.utils.ProDialogManager;
import com.renrafen.lib.apex.weather.utils.ProStaticUtil;
import com.renrafen.lib.basewidget.AbsStatisticalBaseActivity;
import com.renrafen.lib.basewidget.customview.SelectView;
import com.renrafen.lib.basewidget.event.EventTypeLib;
import com.renrafen.lib.basewidget.util.StatusBarUtil;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.apex.weather.battery.BatteryOptimizationContact;
import com.renrafen.lib.apex.weather.battery.BatteryOptimizationPresenter;
import com.renrafen.lib.widget.billing.AmberBillingManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the click listener for the toolbar back icon and the view side of two presenter
 * contracts. ApexSettingsPresenter pushes values in through the show* methods, and
 * BatteryOptimizationPresenter reports the battery dialog outcome through
 * onBatterOptimizationDialogResult.
 */
public class ApexSettingActivity extends AbsStatisticalBaseActivity implements
        View.OnClickListener, ApexSettingsContract.View, BatteryOptimizationContact.View {

    /**
     * The four two-state pickers each send their left or right choice to the presenter as a
     * boolean and get it set back from it, so which unit sits on which side is not decided in this
     * class.
     */
    private SelectView mSelectViewTempUnit, mSelectViewTimeUnit, mSelectViewDistanceUnit,
            mSelectViewPrepUnit;

    /**
     * Opens the screen with a bare Intent; the activity reads no extras, so callers only need a
     * Context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ApexSettingActivity.class);
        context.startActivity(starter);
    }

    private ImageView mToolbarBackIv;
    private TextView mToolbarTitleTv;
    private ApexSettingsPresenter mPresenter;
    /**
     * Holds the activity itself once onCreate runs; the anonymous listeners use it for presenter,
     * billing and statistics calls, so it must not be read before onCreate.
     */
    private Context mContext;

    private LinearLayout mSpeedUnitLayout;

    private LinearLayout mProverLayout, mRefreshIntervalLayout, mBackgroundLayout, mAboutLayout;

    private TextView mTvSpeedUnit, mTvRefreshTime;

    private TextView mTvPressureUnit;

    private LinearLayout mPressureLayout;
    private SwitchCompat mSwitchViewRainNotification;  //降雨提醒开关

    //降雨提醒布局
    private LinearLayout ll_settings_item_rain_notify;

    private SwitchCompat mSwitchViewHotNews; // 热点新闻开关

    private LinearLayout ll_settings_item_hotnews_report;

    //重要天气提醒开关布局
    private LinearLayout ll_settings_item_weather_alert;

    //重要天气提醒开关
    private SwitchCompat mSwitchViewWeatherAlerts;

    //晚报开关布局
    private LinearLayout ll_settings_item_evening_report;

    //早报开关布局
    private LinearLayout ll_settings_item_morning_report;


    /**
     * Filled once in initView and hidden by onResume whenever the user has pro.
     */
    private AdCardView mApexSettingAdCard;

    private SwitchCompat mSwitchViewEveningReport;
    private SwitchCompat mSwitchViewMorningReport;

    //推送提醒布局
    private LinearLayout ll_settings_push_notification;

    //推送开关
    private SwitchCompat mSwitchViewPushNotification;

    //三个分割线的ID
    private View me_report_divider;
    /**
     * Divider shared by the rain and weather alert rows; it stays visible while either of them is
     * shown.
     */
    private View weather_change_divider;
    /**
     * Shown or hidden together with the notification group title by mangePushSwitch.
     */
    private View push_switch_divider;


    private LinearLayout ll_settings_temperature_change_reminder;  //温差提醒开关布局
    private SwitchCompat sc_temperature_change_reminder;
    private LinearLayout ll_settings_daily_weather_notification; // 每日天气提醒开关布局
    private SwitchCompat sc_daily_weather_notification;

    /**
     * Heading of the notification group; only mangePushSwitch changes its visibility.
     */
    private TextView tv_group_title_notification;
    private SwitchCompat sc_notification_bar;

    /**
     * Row that opens the battery optimization dialog; initBattery shows it only when the battery
     * presenter says the device qualifies, and an allowed dialog result hides it.
     */
    private LinearLayout mWidgetUpdateLayout;
    private BatteryOptimizationPresenter optimizationPresenter;  // Battery 优化控制

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apex_setting);
        // Two statistics events are sent on each creation: one through sendAllEvent, and a page
        // view whose event type comes from EventTypeLib for this context.
        StatisticalManager.getInstance().sendAllEvent(this, "A_open_setting");
        // Paired with the unregister in onDestroy; while registered, each AdCloseEvent posted on
        // the bus opens the purchase dialog.
        EventBus.getDefault().register(this);
        StatisticalManager.getInstance().sendEvent(this, EventTypeLib.sendEventType(this),"setting_pv");
        mContext=this;
        StatusBarUtil.setTranslucentForImageView(this, null);
        // Both presenters are attached before initView because the listeners and initBattery
        // installed there call into them.
        mPresenter = new ApexSettingsPresenter();
        mPresenter.onAttach(this);
        optimizationPresenter = new BatteryOptimizationPresenter();
        optimizationPresenter.onAttach(this);
        initView();
        // Runs last because the show* callbacks write into the view fields that initView assigns;
        // any presenter call that reached them earlier would dereference null fields.
        mPresenter.initUnitConfig(this);
    }

    private void initView() {
        mToolbarBackIv = (ImageView) findViewById(R.id.mToolbarBackIv);
        mToolbarBackIv.setOnClickListener(this);
        mToolbarTitleTv = (TextView) findViewById(R.id.mToolbarTitleTv);
        mToolbarTitleTv.setText(R.string.apex_setting);

        mApexSettingAdCard = (AdCardView) findViewById(R.id.mApexSettingAdCard);
        mApexSettingAdCard.fillData(null);

        initViewAndEvent();
    }

    /**
     * Order matters here: initWidgetUpdate must run before initBattery, which reads
     * mWidgetUpdateLayout. All row, divider and title lookups must also finish before the
     * presenter's show* callbacks or mangePushSwitch touch them.
     */
    private void initViewAndEvent() {
        initTempUnitAndEvent();
        initSpeedUnitAndEvent();
        initPressureUnitAndEvent();
        initDistanceUnitAndEvent();
        initTimeUnitAndEvent();
        initPrepUnitAndEvent();
        initPushNotificationAndEvent();
        initMorningReportAndEvent();
        initEveningReportAndEvent();
        initWeatherAlertsAndEvent();
        initHotNewsAndEvent();
        initRainyNotificationAndEvent();
        initRefreshIntervalAndEvent();
        initBackgroundAndEvent();
        initAboutAndEvent();
        initProverAndEvent();
        initNotificationBarAndEvent();
        initDailyWeatherNotificationAndEvent();
        initTemperatureChangeAndEvent();
        initMeDivider();
        initPushSwitchGroupAndDivider();
        initWidgetUpdate();
        initBattery();

    }

    /**
     * Sets the first visibility of the widget update row from the battery presenter's check: true
     * shows it, false removes it from the layout with GONE.
     */
    private void initBattery() {
        if (optimizationPresenter.isFillRequirementsForBatteryOptimization(this)) {
            mWidgetUpdateLayout.setVisibility(View.VISIBLE);
        } else {
            mWidgetUpdateLayout.setVisibility(View.GONE);
        }
    }

    private void initWidgetUpdate() {
        mWidgetUpdateLayout = (LinearLayout) findViewById(R.id.ll_settings_item_widget_update);
        mWidgetUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "setting" string tells the battery presenter where the request came from;
                // the result of the dialog comes back through onActivityResult.
                optimizationPresenter.showBatterOptimization(ApexSettingActivity.this, "setting");
            }
        });
    }

    //初始化推送分组标题和分割线
    private void initPushSwitchGroupAndDivider() {
        push_switch_divider = findViewById(R.id.push_switch_divider);
        tv_group_title_notification = (TextView) findViewById(R.id.tv_group_title_notification);
    }

    //初始化预报信息的分割线
    private void initMeDivider() {
        me_report_divider = findViewById(R.id.me_report_divider);
        weather_change_divider = findViewById(R.id.weather_change_divider);
    }

    /*
     温差提醒
      */
    private void initTemperatureChangeAndEvent() {
        ll_settings_temperature_change_reminder = (LinearLayout) findViewById(R.id.ll_settings_temperature_change_reminder);
        sc_temperature_change_reminder = (SwitchCompat) findViewById(R.id.sc_temperature_change_reminder);
        // Each switch listener passes the new state straight to the presenter. setChecked on a
        // CompoundButton fires this listener whenever the state actually changes, so a show*
        // callback that flips a switch also triggers the matching presenter change call.
        sc_temperature_change_reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.changeTemperatureChangeSwitch(mContext, isChecked);
            }
        });
    }

    /*
         每日天气通知
           */
    private void initDailyWeatherNotificationAndEvent() {
        ll_settings_daily_weather_notification = (LinearLayout) findViewById(R.id.ll_settings_daily_weather_notification);
        sc_daily_weather_notification = (SwitchCompat) findViewById(R.id.sc_daily_weather_notification);

        sc_daily_weather_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.changeDailyWeatherNotificationSwitch(mContext, isChecked);
            }
        });
    }

    /*
            通知栏天气开关
              */
    private void initNotificationBarAndEvent() {
        sc_notification_bar = (SwitchCompat) findViewById(R.id.sc_notification_bar);
    }

    /**
     * Purchase entry row; both its visibility and its statistics event depend on
     * AmberBillingManager.
     */
    private void initProverAndEvent() {
        mProverLayout = (LinearLayout) findViewById(R.id.ll_prover_item_background);

        AmberBillingManager amberBillingManager = AmberBillingManager.getInstance(mContext);

        // At creation the row is shown only when subscriptions are not supported and the user is
        // not pro, and only in that case is "sub_setting_show" sent. onResume then recomputes the
        // visibility with its own rule.
        boolean isVisible = !amberBillingManager.areSubscriptionsSupported() && !amberBillingManager.isPro();
        mProverLayout.setVisibility(isVisible?View.VISIBLE:View.GONE);
        if(isVisible){
            StatisticalManager.getInstance().sendEvent(mContext,16, "sub_setting_show");
        }

        mProverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "setting" tag makes the dialog's show and buy logs record this row as the
                // source.
                showProDialog("setting");
            }
        });
    }

    private void initAboutAndEvent() {
        mAboutLayout = (LinearLayout) findViewById(R.id.ll_settings_item_about);
        mAboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.start(mContext);
            }
        });
    }

    private void initBackgroundAndEvent() {
        mBackgroundLayout = (LinearLayout) findViewById(R.id.ll_settings_item_background);
        mBackgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.changeBackground(mContext);
            }
        });
    }

    /**
     * A tap hands the change to the presenter; the label text changes only through
     * showRefreshInterval.
     */
    private void initRefreshIntervalAndEvent() {
        mTvRefreshTime = (TextView) findViewById(R.id.tv_current_refresh_interval);
        mRefreshIntervalLayout = (LinearLayout) findViewById(R.id.ll_settings_item_refresh_interval);
        mRefreshIntervalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.changeRefreshInterval(mContext);
            }
        });
    }

    private void initRainyNotificationAndEvent() {
        ll_settings_item_rain_notify = (LinearLayout) findViewById(R.id.ll_settings_item_rain_notify);
        mSwitchViewRainNotification = (SwitchCompat) findViewById(R.id.sc_rain_notification);
        mSwitchViewRainNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.changeRainySwitch(mContext, isChecked);
            }
        });
    }

    private void initHotNewsAndEvent() {
        ll_settings_item_hotnews_report = (LinearLayout) findViewById(R.id.ll_settings_item_hotnews_report);
        mSwitchViewHotNews = (SwitchCompat) findViewById(R.id.sc_hot_news);
        mSwitchViewHotNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.changeHotNewsSwitch(mContext, isChecked);
            }
        });
    }

    private void initWeatherAlertsAndEvent() {
        ll_settings_item_weather_alert = (LinearLayout) findViewById(R.id.ll_settings_item_weather_alert);
        mSwitchViewWeatherAlerts = (SwitchCompat) findViewById(R.id.sc_weather_alerts);
        mSwitchViewWeatherAlerts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.changeWeatherAlertsSwitch(mContext, isChecked);
            }
        });
    }

    private void initEveningReportAndEvent() {
        ll_settings_item_morning_report = (LinearLayout) findViewById(R.id.ll_settings_item_morning_report);
        mSwitchViewEveningReport = (SwitchCompat) findViewById(R.id.sc_evening_report);
        mSwitchViewEveningReport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.changeEveningReportSwitch(mContext, isChecked);
            }
        });
    }

    private void initMorningReportAndEvent() {
        ll_settings_item_evening_report = (LinearLayout) findViewById(R.id.ll_settings_item_evening_report);
        mSwitchViewMorningReport = (SwitchCompat) findViewById(R.id.sc_morning_report);
        mSwitchViewMorningReport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.changeMorningReportSwitch(mContext, isChecked);
            }
        });
    }

    private void initPushNotificationAndEvent() {
        ll_settings_push_notification = (LinearLayout) findViewById(R.id.ll_settings_push_notification);
        mSwitchViewPushNotification = (SwitchCompat) findViewById(R.id.sc_push_notification);
        mSwitchViewPushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPresenter.changePushNotificationSwitch(mContext, isChecked);
            }
        });
    }

    private void initPrepUnitAndEvent() {
        mSelectViewPrepUnit = (SelectView) findViewById(R.id.sev_prep_unit);
        // Each picker reports only which side is selected, and that boolean goes to the presenter
        // unchanged, so no mapping to an actual unit is made here.
        mSelectViewPrepUnit.setOnStateChangeListener(new SelectView.OnStateChangeListener() {
            @Override
            public void onSateChange(boolean isSelectedLeft) {
                mPresenter.changeRainFallUnit(isSelectedLeft);
            }
        });
    }

    private void initTimeUnitAndEvent() {
        mSelectViewTimeUnit = (SelectView) findViewById(R.id.sev_time_format);
        mSelectViewTimeUnit.setOnStateChangeListener(new SelectView.OnStateChangeListener() {
            @Override
            public void onSateChange(boolean isSelectedLeft) {
                mPresenter.changeTimeUnit(isSelectedLeft);
            }
        });
    }

    private void initDistanceUnitAndEvent() {
        mSelectViewDistanceUnit = (SelectView) findViewById(R.id.sev_distance_unit);
        mSelectViewDistanceUnit.setOnStateChangeListener(new SelectView.OnStateChangeListener() {
            @Override
            public void onSateChange(boolean isSelectedLeft) {
                mPresenter.changeDistanceUnit(isSelectedLeft);
            }
        });
    }

    private void initTempUnitAndEvent() {
        mSelectViewTempUnit = (SelectView) findViewById(R.id.sev_temp_unit);
        mSelectViewTempUnit.setOnStateChangeListener(new SelectView.OnStateChangeListener() {
            @Override
            public void onSateChange(boolean isSelectedLeft) {
                mPresenter.changeTempUnit(isSelectedLeft);
            }
        });
    }

    /**
     * Wind speed and pressure use a tappable row instead of a two-state picker; the shown unit
     * name changes only when showWindSpeedUnit or showPressureUnit is called.
     */
    private void initSpeedUnitAndEvent() {
        mSpeedUnitLayout = (LinearLayout) findViewById(R.id.ll_settings_item_wind_speed_unit);
        mTvSpeedUnit = (TextView) findViewById(R.id.tv_wind_speed_current_unit);
        mSpeedUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.changeWindSpeedUnit(ApexSettingActivity.this);
            }
        });
    }

    private void initPressureUnitAndEvent() {
        mTvPressureUnit = (TextView) findViewById(R.id.tv_pressure_unit);
        mPressureLayout = (LinearLayout) findViewById(R.id.ll_settings_item_pressure_unit);

        mPressureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.changePressureUnit(ApexSettingActivity.this);
            }
        });
    }

    /**
     * The unit show methods take the same left/right boolean that the matching listener hands to
     * the presenter, so a value read back from the presenter restores the side the user picked.
     */
    @Override
    public void showTempUnit(boolean unit) {
        mSelectViewTempUnit.setSelectLeftOrRight(unit);
    }

    @Override
    public void showWindSpeedUnit(String unitName) {
        mTvSpeedUnit.setText(unitName);
    }

    @Override
    public void showPressureUnit(String unitName) {
        mTvPressureUnit.setText(unitName);
    }

    @Override
    public void showDistanceUnit(boolean isSelectedLeft) {
        mSelectViewDistanceUnit.setSelectLeftOrRight(isSelectedLeft);
    }

    @Override
    public void showTimeUnit(boolean isSelectedLeft) {
        mSelectViewTimeUnit.setSelectLeftOrRight(isSelectedLeft);
    }

    @Override
    public void showRainFallUnit(boolean isSelectedLeft) {
        mSelectViewPrepUnit.setSelectLeftOrRight(isSelectedLeft);
    }

    /**
     * Every show*Switch method takes two flags: isVisible picks VISIBLE or GONE for the row, and
     * isOpen sets the switch, which can fire its listener as described in
     * initTemperatureChangeAndEvent.
     */
    @Override
    public void showPushNotificationSwitch(boolean isOpen, boolean isVisible) {
        ll_settings_push_notification.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mSwitchViewPushNotification.setChecked(isOpen);
    }

    @Override
    public void showMorningReportSwitch(boolean isOpen, boolean isVisible) {
        ll_settings_item_morning_report.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The shared divider stays visible while either report row is not GONE. For example, if
        // this row gets isVisible false while the other row is VISIBLE, the divider is VISIBLE; if
        // both are hidden, it is GONE. The other row's current state is read here, so the result
        // depends on the order in which the two show calls arrive.
        me_report_divider.setVisibility(isVisible || (ll_settings_item_evening_report.getVisibility() != View.GONE) ? View.VISIBLE : View.GONE);
        mSwitchViewMorningReport.setChecked(isOpen);
    }

    @Override
    public void showEveningReportSwitch(boolean isOpen, boolean isVisible) {
        ll_settings_item_evening_report.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        me_report_divider.setVisibility(isVisible || (ll_settings_item_morning_report.getVisibility() != View.GONE) ? View.VISIBLE : View.GONE);
        mSwitchViewEveningReport.setChecked(isOpen);
    }

    @Override
    public void showWeatherAlertsSwitch(boolean isOpen, boolean isVisible) {
        ll_settings_item_weather_alert.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // Same rule for the rain and weather alert rows, which share weather_change_divider.
        weather_change_divider.setVisibility(isVisible || (ll_settings_item_rain_notify.getVisibility() != View.GONE) ? View.VISIBLE : View.GONE);
        mSwitchViewWeatherAlerts.setChecked(isOpen);
    }

    @Override
    public void showHotNewsSwitch(boolean isOpen, boolean isVisible) {
        ll_settings_item_hotnews_report.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The hot news divider is looked up on each call and copies the row's visibility exactly,
        // so the two are always VISIBLE or GONE together.
        findViewById(R.id.hot_news_divier).setVisibility(ll_settings_item_hotnews_report.getVisibility());
        mSwitchViewHotNews.setChecked(isOpen);
    }

    @Override
    public void showRainySwitch(boolean isOpen, boolean isVisible) {
        ll_settings_item_rain_notify.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        weather_change_divider.setVisibility(isVisible || (ll_settings_item_weather_alert.getVisibility() != View.GONE) ? View.VISIBLE : View.GONE);
        mSwitchViewRainNotification.setChecked(isOpen);
    }

    @Override
    public void showTempChangeSwitch(boolean isOpen, boolean isVisible) {
        ll_settings_temperature_change_reminder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        sc_temperature_change_reminder.setChecked(isOpen);
    }

    @Override
    public void showDailyWeatherNotification(boolean isOpen, boolean isVisible) {
        ll_settings_daily_weather_notification.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        sc_daily_weather_notification.setChecked(isOpen);
    }

    @Override
    public void showRefreshInterval(String unitName) {
        mTvRefreshTime.setText(unitName);
    }

    /**
     * Sets the notification group by pro status on every resume. For pro users the title, divider,
     * push row and the daily and temperature rows are all VISIBLE. For non-pro users with
     * BillingCompatibleUtil.needCompatible true, the title, divider and push row are VISIBLE and
     * the daily and temperature rows keep their current visibility. Otherwise all five are GONE.
     * These writes override any visibility the show* callbacks set earlier.
     */
    private void mangePushSwitch(){
        AmberBillingManager amberBillingManager = AmberBillingManager.getInstance(mContext);
        if(amberBillingManager.isPro()){
            ll_settings_daily_weather_notification.setVisibility(View.VISIBLE);
            ll_settings_temperature_change_reminder.setVisibility(View.VISIBLE);
            ll_settings_push_notification.setVisibility(View.VISIBLE);
            push_switch_divider.setVisibility(View.VISIBLE);
            tv_group_title_notification.setVisibility(View.VISIBLE);
        }else{
            if(BillingCompatibleUtil.needCompatible(mContext)){
                tv_group_title_notification.setVisibility(View.VISIBLE);
                ll_settings_push_notification.setVisibility(View.VISIBLE);
                push_switch_divider.setVisibility(View.VISIBLE);
            }else{
                ll_settings_daily_weather_notification.setVisibility(View.GONE);
                ll_settings_temperature_change_reminder.setVisibility(View.GONE);
                ll_settings_push_notification.setVisibility(View.GONE);
                push_switch_divider.setVisibility(View.GONE);
                tv_group_title_notification.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the toolbar back icon uses the activity as its click listener; every other row has its
     * own anonymous listener, so any other id is ignored here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mToolbarBackIv) {
            finish();
        }
    }

    /**
     * Delivered on the main thread, so it can open the dialog directly; the source tag is
     * "close_ads".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClose(AdCloseEvent event) {
        showProDialog("close_ads");
    }

    /**
     * Shows the shared purchase dialog and logs the show with the given source; from is final so
     * the anonymous listener can tag each buy log with it.
     */
    private void showProDialog(final String from) {
        ProDialogManager.getInstance().show(mContext, new IProActionListener() {
            @Override
            public void onLtClick(View view) {
                // The lifetime and monthly buttons each start a billing flow with this activity
                // and a product id string. Each then logs a buy with the source and a short plan
                // tag, "lifetime" or "sub".
                BillingManager.getInstance().initiatePurchaseFlow(ApexSettingActivity.this, "lifetime", null);
                ProStaticUtil.logBuy(mContext, from, "lifetime");
            }

            @Override
            public void onSubClick(View view) {
                BillingManager.getInstance().initiatePurchaseFlow(ApexSettingActivity.this, "sub_1_month", null);
                ProStaticUtil.logBuy(mContext, from, "sub");
            }

            @Override
            public void onCloseClick(View view) {
                // The close button both dismisses and destroys the dialog held by
                // ProDialogManager.
                ProDialogManager.getInstance().dismissAndDestroy();
            }
        });
        // Logged once show returns, whatever button is pressed later.
        ProStaticUtil.logShow(mContext, from);
    }

    /**
     * Runs on every return to the screen, so a pro purchase made in the billing flow is reflected
     * without recreating the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mangePushSwitch();
        AmberBillingManager amberBillingManager = AmberBillingManager.getInstance(mContext);
        boolean isPro = amberBillingManager.isPro();
        BillingCompatibleUtil.udpateSwitchByProStatus(mContext, isPro);
        // Hidden when the user is pro or subscriptions are not supported; shown only for a non-pro
        // user whose subscriptions are supported.
        mProverLayout.setVisibility(isPro || !amberBillingManager.areSubscriptionsSupported() ? View.GONE : View.VISIBLE);
        mPresenter.changeLayoutByProStatus(mContext);
        // Ads appear only for non-pro users.
        mApexSettingAdCard.setVisibility(isPro ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration and both attaches made in onCreate; without the unregister the
        // bus would keep its reference to this destroyed activity and keep delivering AdCloseEvent
        // to it.
        EventBus.getDefault().unregister(this);
        mPresenter.onDetach();
        optimizationPresenter.onDetach();
    }

    @Override
    public void onBatterOptimizationDialogResult(boolean isAllow) {
        // Only an allowed result changes anything, by hiding the row; a refusal leaves it as
        // initBattery set it.
        if(isAllow)  mWidgetUpdateLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No request code is filtered here: the battery presenter receives every activity result
        // along with its codes.
        optimizationPresenter.setBatterOptimizationDialogResult(this, requestCode, resultCode);
    }
}
