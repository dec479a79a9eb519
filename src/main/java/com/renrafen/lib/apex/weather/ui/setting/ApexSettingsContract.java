/*
 * Declares the contract between the settings screen and its presenter. The presenter reads unit
 * and switch settings and pushes them to the View through the show methods. The screen reports
 * user changes back through the change methods. Methods that take only a Context open a picker,
 * and the chosen value returns through the matching show method.
 */
package com.renrafen.lib.apex.weather.ui.setting;

import android.content.Context;

import com.renrafen.lib.basewidget.base.BasePresenter;
import com.renrafen.lib.basewidget.base.BaseView;

public class ApexSettingsContract {

    interface View extends BaseView{

        void showTempUnit(boolean isCentigrade);

        void showWindSpeedUnit(String unit);

        void showPressureUnit(String unit);

        void showDistanceUnit(boolean isUnitKm);

        void showTimeUnit(boolean is24Hour);

        void showRainFallUnit(boolean isUnitMm);

        /**
         * interval is a display label, not a millisecond value.
         */
        void showRefreshInterval(String interval);

        /**
         * opened is the stored on/off state. status is whether the switch is available: in the
         * presenter it is true for pro users or when a billing compatibility check passes.
         */
        void showPushNotificationSwitch(boolean opened, boolean status);

        void showMorningReportSwitch(boolean opened, boolean status);

        void showEveningReportSwitch(boolean opened, boolean status);

        void showTempChangeSwitch(boolean opened, boolean status);

        void showDailyWeatherNotification(boolean opened, boolean status);

        void showWeatherAlertsSwitch(boolean opened, boolean status);

        void showRainySwitch(boolean opened, boolean status);

        void showHotNewsSwitch(boolean opened, boolean status);

    }

    interface Presenter extends BasePresenter<View>{

        void initUnitConfig(Context context);

        void changeTempUnit(boolean isCentigrade);

        /**
         * Takes no unit because the presenter shows a picker; the pick comes back through
         * View.showWindSpeedUnit.
         */
        void changeWindSpeedUnit(Context context);

        void changePressureUnit(Context context);

        void changeDistanceUnit(boolean isUnitKm);

        void changeTimeUnit(boolean is24Hour);

        void changeRainFallUnit(boolean isUnitMm);

        /**
         * Returns the chosen interval through View.showRefreshInterval.
         */
        void changeRefreshInterval(Context context);

        void changeBackground(Context context);

        void changePushNotificationSwitch(Context context, boolean open);

        void changeTemperatureChangeSwitch(Context context, boolean open);

        void changeDailyWeatherNotificationSwitch(Context context, boolean open);

        void changeHotNewsSwitch(Context context, boolean open);

        void changeMorningReportSwitch(Context context, boolean open);

        void changeEveningReportSwitch(Context context, boolean open);

        void changeWeatherAlertsSwitch(Context context, boolean open);

        void changeRainySwitch(Context context, boolean open);

    }

}
