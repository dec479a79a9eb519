/*
 * Shows the Bluetooth panel: five card views stacked in one container, filled first from the
 * current city's weather and then from readings the BLE device pushes through the DeviceCallback
 * methods. The isHasDevice flag decides which mode each card is built in, and changeViewStatus
 * keeps the flag and the visibility of the add-device card and bottom tip in sync with it. The
 * settings and add-device screens report back through onActivityResult, which either re-requests
 * readings or picks up a newly added device. The activity registers itself as the device's
 * callback in onCreate or reloadData and unregisters in onDestroy.
 */
package com.renrafen.lib.bluetooth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.bluetooth.base.AbsBlueToothBaseActivity;
import com.renrafen.lib.bluetooth.base.AbsBlueToothBaseCardView;
import com.renrafen.lib.bluetooth.ble.AmberBleController;
import com.renrafen.lib.bluetooth.ble.AmberBleDevice;
import com.renrafen.lib.bluetooth.ble.model.BleDayHistoryModel;
import com.renrafen.lib.bluetooth.ble.model.BleHourHistoryModel;
import com.renrafen.lib.bluetooth.ble.util.Logger;
import com.renrafen.lib.bluetooth.card.AddDeviceCardView;
import com.renrafen.lib.bluetooth.card.AdviceCardView;
import com.renrafen.lib.bluetooth.card.HistoryCardView;
import com.renrafen.lib.bluetooth.card.MainCardView;
import com.renrafen.lib.bluetooth.card.SeatCardView;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙的主界面
 */
public class BlueToothMainActivity extends AbsBlueToothBaseActivity implements AmberBleDevice.DeviceCallback {

    /**
     * Request code for BlueToothSettingActivity; its result is checked for the CHANGE_TEMP extra.
     */
    public static final int SETTING_REQUEST_CODE = 222;

    /**
     * Request code for BlueToothAddDeviceActivity; its result is checked for the ADD_DEVICE extra.
     */
    public static final int DEVICE_REQUEST_CODE = 223;

    private LinearLayout content_parent;

    private AbsBlueToothBaseCardView mainCard;

    private AbsBlueToothBaseCardView mHistoryCardView;

    private AbsBlueToothBaseCardView mAddDeviceCardView;

    private AbsBlueToothBaseCardView mSeatCardView;

    private AbsBlueToothBaseCardView mAdviceCardView;

    /**
     * Device held by AmberBleController; null while no device exists, and filled in later by
     * reloadData.
     */
    private AmberBleDevice amberBleDevice;

    /**
     * Passed to every card constructor and updated only through changeViewStatus.
     */
    private boolean isHasDevice;

    private TextView tipTextView;

    /**
     * Intent extra that, when true in the add-device result, switches the panel to device mode.
     */
    public static final String ADD_DEVICE = "add_device";

    /**
     * Intent extra BlueToothSettingActivity sets to true when the temperature unit ended up
     * changed.
     */
    public static final String CHANGE_TEMP = "change_temp";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The device lookup runs before super.onCreate, so isHasDevice and the callback
        // registration are in place before anything super.onCreate triggers.
        amberBleDevice = AmberBleController.getInstance().getAmberBleDevice();
        if (amberBleDevice != null) {
            isHasDevice = true;
            amberBleDevice.registerUpdateCallback(this);
            // An unusable device is connected first, and onConnectSuccess then calls requestData
            // only, so this path does not request history here; a usable device gets both requests
            // at once.
            if (!amberBleDevice.isCanUse()) {
                amberBleDevice.connect(this, null);
            } else {
                amberBleDevice.requestData();
                amberBleDevice.requestHistoryData();
            }
        }
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim._slide_right_in, R.anim._no_anim);
        // Reports whether a device existed when the panel opened, as device_status yes or no.
        Map<String, String> map = new HashMap<>();
        if (amberBleDevice != null) {
            map.put("device_status", "yes");
        } else {
            map.put("device_status", "no");
        }
        StatisticalManager.getInstance().sendAllEvent(mContext, "test_panel_show", map);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_blue_tooth_main);
    }

    @Override
    protected void initializedView() {
        content_parent = (LinearLayout) findViewById(R.id.content_view);
        // Each card receives isHasDevice at construction; the addView order below fixes the
        // on-screen order: main, add-device, history, advice, seat.
        mainCard = new MainCardView(this, isHasDevice);
        mAddDeviceCardView = new AddDeviceCardView(this, isHasDevice);
        mHistoryCardView = new HistoryCardView(this, isHasDevice);
        mAdviceCardView = new AdviceCardView(this, isHasDevice);
        mSeatCardView = new SeatCardView(this, isHasDevice);
        // Opened for a result so onActivityResult can switch to device mode when a device was
        // added.
        mAddDeviceCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BlueToothAddDeviceActivity.class);
                BlueToothMainActivity.this.startActivityForResult(intent,DEVICE_REQUEST_CODE);
                StatisticalManager.getInstance().sendAllEvent(mContext, "test_blue_device_show");
            }
        });
        content_parent.addView(mainCard);
        content_parent.addView(mAddDeviceCardView);
        content_parent.addView(mHistoryCardView);
        content_parent.addView(mAdviceCardView);
        content_parent.addView(mSeatCardView);
        tipTextView = (TextView) findViewById(R.id.bluetooth_bottom_tip);
        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueToothSensorDetailActivity.start(mContext);
                Map<String, String> map = new HashMap<>();
                map.put("from", "blue_tab");
                StatisticalManager.getInstance().sendAllEvent(mContext, "test_blue_ad_show", map);
            }
        });
        // Runs after all cards exist, so every null check in changeViewStatus passes here.
        changeViewStatus(isHasDevice);
    }

    @Override
    protected void initializedData() {
        // When no city weather is available, nothing is filled and the advice card stays visible.
        CityWeather cityWeather = CityWeatherManager.getInstance().getCurrentCityWeatherSync();
        if (cityWeather != null) {
            WeatherData weatherData = cityWeather.weatherData;
            // Unusable weather data hides the advice card instead of showing empty values.
            if (weatherData.canUse) {
                int temp = weatherData.currentConditions.showTemperature(mContext);
                String humidity = weatherData.currentConditions.humidity;
                // Stays -1 when humidity cannot be parsed; for example null or "65%" throws
                // NumberFormatException, so -1 is passed on.
                int hum = -1;
                try {
                    hum = Integer.parseInt(humidity);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Weather values pass true as the third argument, while device readings in
                // onTempHumidityUpdate pass false.
                mainCard.fillDataForTempHum(temp, hum, true);
                mAdviceCardView.fillDataForTempHum(temp, hum, true);
            } else {
                mAdviceCardView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void initToolbar() {
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        title.setText(getResources().getString(R.string.bluetooth_main_toolbar_name));
        // The settings icon is shown here; BlueToothSettingActivity hides the same view in its
        // toolbar.
        ImageView settingView = (ImageView) findViewById(R.id.bluetooth_setting);
        settingView.setVisibility(View.VISIBLE);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BlueToothSettingActivity.class);
                BlueToothMainActivity.this.startActivityForResult(intent, SETTING_REQUEST_CODE);
            }
        });

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BlueToothMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Pairs with registerUpdateCallback in onCreate and reloadData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (amberBleDevice != null) {
            amberBleDevice.unregisterUpdateCallback(this);
        }
    }

    @Override
    public void onBindSuccess(AmberBleDevice WFDevice) {

    }

    @Override
    public void onBindError(AmberBleDevice WFDevice, int errorCode, String errorMsg) {

    }

    /**
     * Only current readings are requested after a connection; history is not requested here.
     */
    @Override
    public void onConnectSuccess(AmberBleDevice AmberBleDevice) {
        AmberBleDevice.requestData();
    }

    @Override
    public void onConnectError(AmberBleDevice WFDevice, int errorCode, String errorMsg) {

    }

    @Override
    public void onDisconnected(AmberBleDevice WFDevice) {

    }

    /**
     * Card updates are posted with runOnUiThread, so they run on the UI thread whichever thread
     * delivers the reading.
     */
    @Override
    public void onTempHumidityUpdate(AmberBleDevice WFDevice, final int temp, final int humidity) {
        Logger.log("temp:" + temp + "\n" + "humidity:" + humidity);
        BlueToothMainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainCard.fillDataForTempHum(temp, humidity, false);
                mAdviceCardView.fillDataForTempHum(temp, humidity, false);
            }
        });
    }

    /**
     * Unlike onTempHumidityUpdate, the history card is filled directly on the calling thread.
     */
    @Override
    public void onHistoryTempHumidity(AmberBleDevice WFDevice,
                                      List<BleHourHistoryModel> hourData,
                                      List<BleDayHistoryModel> dayData) {
        mHistoryCardView.fillDataForHistory(hourData, dayData);
    }


    /**
     * resultCode is not checked; only a non-null data intent with the matching extra set to true
     * triggers any work.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTING_REQUEST_CODE) {
            if (data != null) {
                if (data.getBooleanExtra(CHANGE_TEMP, false)) {
                    // A connected device is asked for fresh readings; otherwise the weather-based
                    // values are refilled through initializedData.
                    if (amberBleDevice != null && amberBleDevice.isCanUse()) { // 表示处于连接状态
                        amberBleDevice.requestData();
                        amberBleDevice.requestHistoryData();
                    } else {
                        initializedData();
                    }
                }
            }
        } else if (requestCode == DEVICE_REQUEST_CODE) {
            if (data != null) {
                if (data.getBooleanExtra(ADD_DEVICE, false)) {
                    // The panel switches to device mode first, then reloadData picks up the new
                    // device.
                    changeViewStatus(true);
                    reloadData();
                }
            }
        }
    }

    /**
     * 改变 tab 的状态 去掉add、去掉底部的
     *
     * @param isHasDevices
     */
    private void changeViewStatus(boolean isHasDevices) {
        // Cards are null-checked, so a call made before initializedView only stores the flag. In
        // no-device mode the seat card is made visible instead of getting changeViewStatus(false),
        // and the advice card is never touched in either branch.
        isHasDevice = isHasDevices;
        if (isHasDevices) {
            if (mainCard != null) {
                mainCard.changeViewStatus(true);
            }

            if (mHistoryCardView != null) {
                mHistoryCardView.changeViewStatus(true);
            }

            if (mSeatCardView != null) {
                mSeatCardView.changeViewStatus(true);
            }

            if (mAddDeviceCardView != null) {
                mAddDeviceCardView.setVisibility(View.GONE);
            }

            if (tipTextView != null) {
                tipTextView.setVisibility(View.GONE);
            }
        } else {
            if (mainCard != null) {
                mainCard.changeViewStatus(false);
            }

            if (mHistoryCardView != null) {
                mHistoryCardView.changeViewStatus(false);
            }

            if (mSeatCardView != null) {
                mSeatCardView.setVisibility(View.VISIBLE);
            }

            if (mAddDeviceCardView != null) {
                mAddDeviceCardView.setVisibility(View.VISIBLE);
            }

            if (tipTextView != null) {
                tipTextView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Does something only while no device is held; if amberBleDevice is already set, it returns
     * without requesting data. Otherwise it repeats the connect-or-request branch from onCreate.
     */
    public void reloadData() {
        if (amberBleDevice == null) {
            amberBleDevice = AmberBleController.getInstance().getAmberBleDevice();
            if (amberBleDevice != null) {
                amberBleDevice.registerUpdateCallback(this);
                if (!amberBleDevice.isCanUse()) {
                    amberBleDevice.connect(this, null);
                } else {
                    amberBleDevice.requestData();
                    amberBleDevice.requestHistoryData();
                }
            }
        }
    }

    /**
     * The exit animation mirrors the slide-in set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim._no_anim,R.anim._slide_right_out);
    }
}
