/*
 * Lets the user switch the temperature unit between Celsius and Fahrenheit, and also offers a shop
 * link and a feedback email. Each toggle writes the unit to WeatherDataUnitManager right away and
 * flips isChangeTemp. Both the toolbar back button and the system back key call setResult before
 * finishing, so BlueToothMainActivity receives CHANGE_TEMP only when the unit finally differs from
 * the one it started with.
 */
package com.renrafen.lib.bluetooth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.basewidget.customview.SelectView;
import com.renrafen.lib.bluetooth.base.AbsBlueToothBaseActivity;
import com.renrafen.lib.bluetooth.utils.BlueToothInfoUtils;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 辅助设置页
 */
public class BlueToothSettingActivity extends AbsBlueToothBaseActivity {

    private SelectView mTempSelectView;

    /**
     * Flips on every toggle, so it is true only after an odd number of changes; for example, ℃ to
     * ℉ to ℃ leaves it false and no result is sent.
     */
    private boolean isChangeTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_blue_tooth_setting);
    }

    @Override
    protected void initializedView() {
        mTempSelectView = (SelectView) findViewById(R.id.bluetooth_setting_temp_unit);
        String currentTempUnit = WeatherDataUnitUtil.getTempUnit(mContext);
        boolean isC = true;
        // The left side means Celsius; any unit string other than "℃" selects the right side.
        isC = "℃".equals(currentTempUnit) ? true : false;
        mTempSelectView.setSelectLeftOrRight(isC);
        mTempSelectView.setOnStateChangeListener(new SelectView.OnStateChangeListener() {
            @Override
            public void onSateChange(boolean isSelectedLeft) {
                if (isSelectedLeft) {
                    // The unit is saved as soon as it is toggled, not when the page closes.
                    getWeatherDataUnitManager().setTempUnit("℃");
                } else {
                    getWeatherDataUnitManager().setTempUnit("℉");
                }
                isChangeTemp = !isChangeTemp;
            }
        });

        findViewById(R.id.bluetooth_setting_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueToothShopActivity.start(mContext);
                Map<String, String> map = new HashMap<>();
                map.put("test_blue_shop_show", "setting");
                StatisticalManager.getInstance().sendAllEvent(mContext, "test_blue_shop_show", map);
            }
        });

        findViewById(R.id.bluetooth_setting_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // composeEmail receives the recipient list as an array.
                BlueToothInfoUtils.composeEmail(mContext, new String[]{"feedback@support.example"});
            }
        });

    }

    @Override
    protected void initializedData() {

    }

    @Override
    protected void initToolbar() {
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        title.setText(getResources().getString(R.string.bluetooth_setting_toolbar_name));
        ImageView settingView = (ImageView) findViewById(R.id.bluetooth_setting);
        // The toolbar layout includes the settings icon, which this page hides.
        settingView.setVisibility(View.GONE);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BlueToothSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initToolbarBack() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult();
                BlueToothSettingActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult();
        super.onBackPressed();
    }

    /**
     * When nothing changed, no result is set, so the caller gets no data and onActivityResult in
     * BlueToothMainActivity ignores it.
     */
    private void setResult() {
        if (isChangeTemp) {
            Intent intent = new Intent();
            intent.putExtra(BlueToothMainActivity.CHANGE_TEMP, true);
            setResult(RESULT_OK, intent);
        }
    }

    public WeatherDataUnitManager getWeatherDataUnitManager() {
        return WeatherDataUnitManager.getInstance();
    }

}
