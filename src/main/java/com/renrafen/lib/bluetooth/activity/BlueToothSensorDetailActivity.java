/*
 * Shows a product detail page for the sensor, with the original price struck through and a buy
 * button that opens the shop and sends a statistics event. A close button finishes the page.
 */
package com.renrafen.lib.bluetooth.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.bluetooth.base.AbsBlueToothBaseActivity;
import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 无匹设备的详情页
 */
public class BlueToothSensorDetailActivity extends AbsBlueToothBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_blue_tooth_sensor_detail);
    }

    @Override
    protected void initializedView() {
        TextView textView = (TextView) findViewById(R.id.origin_price);
        // setFlags replaces the paint's whole flag set with strike-through alone, rather than
        // adding it to existing flags.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        findViewById(R.id.buy_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueToothShopActivity.start(mContext);
                Map<String, String> map = new HashMap<>();
                // The "ad" value marks this page as the source of the shop visit; the settings
                // screen sends "setting" under the same key.
                map.put("test_blue_shop_show", "ad");
                StatisticalManager.getInstance().sendAllEvent(mContext, "test_blue_shop_show", map);
            }
        });
    }

    @Override
    protected void initializedData() {

    }

    @Override
    protected void initToolbar() {

    }

    /**
     * Uses the page's own close button instead of the toolbar back button.
     */
    @Override
    protected void initToolbarBack() {
        findViewById(R.id.bluetooth_sensor_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueToothSensorDetailActivity.this.finish();
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BlueToothSensorDetailActivity.class);
        context.startActivity(intent);
    }
}
