/*
 * Drives the settings screen. initUnitConfig reads the current units from the
 * WeatherDataUnitManager singleton and pushes them to the view, then sets the switch states by
 * billing status and loads the refresh interval labels. Boolean unit toggles write a unit string
 * straight to the unit manager. Wind, pressure and refresh changes open single-choice dialogs. A
 * pick there updates the unit manager or SDK config, stores the chosen index in
 * SettingsPreferences and refreshes the view. Switch changes are passed on to the report, push and
 * news managers. initUnitConfig must run before changeRefreshInterval, because it fills the two
 * interval arrays that method uses.
 */
package com.renrafen.lib.apex.weather.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.ui.setting.dialog.ApexDialogSettingBackground;
import com.renrafen.lib.apex.weather.utils.BillingCompatibleUtil;
import com.renrafen.lib.basewidget.BaseWidgetManager;
import com.renrafen.lib.basewidget.base.AbsBasePresenter;
import com.renrafen.lib.basewidget.otheractivity.settings.SettingsPreferences;
import com.renrafen.lib.report.ReportManger;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;
import com.renrafen.lib.widget.bg.WidgetBackgroundManager;
import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.renrafen.newslib.NewsPushManager;

public class ApexSettingsPresenter extends AbsBasePresenter<ApexSettingsContract.View> implements ApexSettingsContract.Presenter {

    /**
     * The two arrays are parallel: entry i of each describes the same refresh interval, once in
     * milliseconds and once as a label.
     */
    private long[] mUpdateWeatherIntervalsMillsArr;
    private String[] mUpdateWeatherIntervalsArr;

    @Override
    public void initUnitConfig(Context context) {
        // Each unit flag compares the stored string against one literal, so any other stored value
        // shows as false. For example, a temperature unit of "℉" gives showTempUnit(false).
        WeatherDataUnitManager unitManager = WeatherDataUnitManager.getInstance();

        //温度单位
        getView().showTempUnit(unitManager.getTempUnit().equals("℃"));
        //风速单位
        getView().showWindSpeedUnit(unitManager.getSpeedUnit());
        //气压
        getView().showPressureUnit(unitManager.getPresUnit());
        //距离单位
        getView().showDistanceUnit(unitManager.getDistanceUnit().equals("Km"));
        //时间单位
        getView().showTimeUnit(unitManager.getClockUnit().equals("24小时制"));
        //降水量单位
        getView().showRainFallUnit(unitManager.getPrecUnit().equals("mm"));

        // Sends every notification switch state before the refresh label is resolved.
        _updateLayoutByProStatus(context);

        // Must run before the refresh label lookup below, which indexes the label array by the
        // stored preference index.
        initRefreshResource(context);

        //刷新时间
        getView().showRefreshInterval(mUpdateWeatherIntervalsArr[SettingsPreferences.getDefaultRefreshUnitIndex(context)]);

    }

    /**
     * Turns the SDK config's string resource ids into labels through the given context, keeping
     * their order.
     */
    private void initRefreshResource(Context context){
        mUpdateWeatherIntervalsMillsArr = SDKContext.getInstance().getSDKConfig().getUpdateWeatherIntervalsMills();
        int[] weatherIntervalsRes = SDKContext.getInstance().getSDKConfig().getUpdateWeatherIntervalsRes();
        mUpdateWeatherIntervalsArr = new String[weatherIntervalsRes.length];
        for(int i=0;i<weatherIntervalsRes.length;i++){
            mUpdateWeatherIntervalsArr[i] = context.getString(weatherIntervalsRes[i]);
        }
    }

    @Override
    public void changeTempUnit(boolean isCentigrade) {
        // Writes the same literals that initUnitConfig compares against, so a toggle survives a
        // reload.
        WeatherDataUnitManager.getInstance().setTempUnit(isCentigrade?"℃":"℉");
    }

    @Override
    public void changeWindSpeedUnit(final Context context) {
        // The stored index preselects the current unit in the dialog.
        final int checkIndex = SettingsPreferences.getDefaultWindUnitIndex(context);
        final String[] speedUnitNames = WeatherDataUnitManager.getSpeedUnitNames();
        new AlertDialog.Builder(context)
                .setTitle(R.string.wind_speed_option)
                .setSingleChoiceItems(speedUnitNames, checkIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The unit manager, the stored index and the view are updated from the
                        // same which. The index is what preselects the next dialog.
                        WeatherDataUnitManager.getInstance().setSpeedUnit(speedUnitNames[which]);
                        SettingsPreferences.setDefaultWindUnitIndex(context, which);
                        //显示风速
                        getView().showWindSpeedUnit(speedUnitNames[which]);
                        // Closes on the first pick; there is no confirm button.
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void changePressureUnit(final Context context) {
        final String[] presUnitNames = WeatherDataUnitManager.getPresUnitNames();
        // Same flow as the wind picker, using the pressure unit names and their stored index.
        int checkIndex = SettingsPreferences.getDefaultPressureUnitIndex(context);
        new AlertDialog.Builder(context)
                .setTitle(R.string.air_pressure_option)
                .setSingleChoiceItems(presUnitNames, checkIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WeatherDataUnitManager.getInstance().setPresUnit(presUnitNames[which]);
                        SettingsPreferences.setDefaultPressureUnitIndex(context, which);
                        //显示
                        getView().showPressureUnit(presUnitNames[which]);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void changeDistanceUnit(boolean isUnitKm) {
        // For example, false stores "mile", so a later initUnitConfig sends
        // showDistanceUnit(false).
        WeatherDataUnitManager.getInstance().setDistanceUnit(isUnitKm?"Km":"mile");
    }

    @Override
    public void changeTimeUnit(boolean is24Hour) {
        // The stored strings must match the "24小时制" literal in initUnitConfig for the 24-hour flag
        // to read back as true.
        WeatherDataUnitManager.getInstance().setClock24Unit(is24Hour?"24小时制":"12小时制");
    }

    @Override
    public void changeRainFallUnit(boolean isUnitMm) {
        WeatherDataUnitManager.getInstance().setPrecUnit(isUnitMm?"mm":"in");
    }

    @Override
    public void changePushNotificationSwitch(Context context, boolean open) {
        if(open){
            BaseWidgetManager.openNotificationSwitch(context);
        } else {
            BaseWidgetManager.closeNotificationSwitch(context);
        }
    }

    @Override
    public void changeMorningReportSwitch(Context context, boolean open) {
        ReportManger.getInstance().setMorningReportSwitch(context, open);
    }

    @Override
    public void changeEveningReportSwitch(Context context, boolean open) {
        ReportManger.getInstance().setNightReportSwitch(context, open);
    }

    @Override
    public void changeWeatherAlertsSwitch(Context context, boolean open) {
        if(open){
            BaseWidgetManager.openWeatherAlertsSwitch(context);
        } else {
            BaseWidgetManager.closeWeatherAlertsSwitch(context);
        }
    }

    @Override
    public void changeHotNewsSwitch(Context context, boolean open) {
        if(open){
            NewsPushManager.getInstance().openAutoNewsPush(context);
        } else {
            NewsPushManager.getInstance().closeAutoNewsPush(context);
        }
    }

    @Override
    public void changeRainySwitch(Context context, boolean open) {
        BaseWidgetManager.PushPreference.setPushConditionOpened(context, open);
    }

    @Override
    public void changeDailyWeatherNotificationSwitch(Context context, boolean open) {
        ReportManger.getInstance().setNotificationReportSwitch(context, open);
    }

    @Override
    public void changeTemperatureChangeSwitch(Context context, boolean open) {
        BaseWidgetManager.PushPreference.setTempChangePushOpened(context, open);
    }

    @Override
    public void changeRefreshInterval(final Context context) {
        // Both arrays come from initRefreshResource, so initUnitConfig must have run first.
        final int checkIndex = SettingsPreferences.getDefaultRefreshUnitIndex(context);
        new AlertDialog.Builder(context)
                .setTitle(R.string.refresh_period_option)
                .setSingleChoiceItems(mUpdateWeatherIntervalsArr, checkIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //记录默认配置
                        SDKContext.getInstance().getSDKConfig().setAutoUpdateWeatherConfig
                                (context, mUpdateWeatherIntervalsMillsArr[which]);
                        // Stores the index after the SDK has been given the millisecond value at
                        // that same index. The index later picks the label in initUnitConfig.
                        SettingsPreferences.setDefaultRefreshWeatherIndex(context, which);
                        //界面选项展示
                        getView().showRefreshInterval(mUpdateWeatherIntervalsArr[which]);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void changeBackground(final Context context) {
        // The current type preselects a radio button. The dialog stores the new type itself, and
        // no callback is set here, so the view is not told of the change.
        int defaultCheckedId = WidgetBackgroundManager.getInstance().getBackgroundViewType(context);
        ApexDialogSettingBackground dialogSettingBackground = new ApexDialogSettingBackground(context,defaultCheckedId);
        dialogSettingBackground.show();
    }

    /**
     * Public entry that recomputes only the switch states, not the units.
     */
    public void changeLayoutByProStatus(Context context){
        _updateLayoutByProStatus(context);
    }

    /**
     * Each switch gets its stored state and an enabled flag. Most switches accept either pro
     * status or BillingCompatibleUtil.needCompatible.
     */
    private void _updateLayoutByProStatus(Context context){
        AmberBillingManager billingManager = AmberBillingManager.getInstance(context);

        getView().showPushNotificationSwitch(BaseWidgetManager.isOpenPushSwitch(context),
                billingManager.isPro() || BillingCompatibleUtil.needCompatible(context));

        getView().showEveningReportSwitch(ReportManger.getInstance().isNightReportOpen(context),
                billingManager.isPro() || BillingCompatibleUtil.needCompatible(context));

        getView().showMorningReportSwitch(ReportManger.getInstance().isMorningReportOpen(context),
                billingManager.isPro() || BillingCompatibleUtil.needCompatible(context));

        getView().showWeatherAlertsSwitch(BaseWidgetManager.isOpenWeatherAlertsSwitch(context),
                billingManager.isPro() || BillingCompatibleUtil.needCompatible(context));

        getView().showRainySwitch(BaseWidgetManager.PushPreference.isPushConditionOpened(context),
                billingManager.isPro() || BillingCompatibleUtil.needCompatible(context));

        // Daily weather and temperature-change switches are enabled by pro status alone; the
        // compatibility check does not unlock them.
        getView().showDailyWeatherNotification(ReportManger.getInstance().isNotificationReportOpen(context),
                billingManager.isPro());

        getView().showTempChangeSwitch(BaseWidgetManager.PushPreference.isTempChangePushOpened(context),
                billingManager.isPro());

        getView().showHotNewsSwitch(NewsPushManager.getInstance().isOpenAutoNewsPush(context),
                billingManager.isPro() || BillingCompatibleUtil.needCompatible(context));
    }

}
