/*
 * Shows a card with a large temperature frame and a smaller humidity frame, whose sizes are set
 * from screen dimensions when the views are built. initViews inflates the layout, finds and sizes
 * the frames, and wires the incorrect link to a dialog and the top-right tips to the sensor detail
 * screen, each of which logs an event. fillDataForTempHum fills description and value texts from
 * either weather or sensor readings. changeViewStatus shows or hides the tips and the incorrect
 * link depending on whether a device is present. fillDataForTempHum and the click handlers rely on
 * the fields that initViews sets.
 */
package com.renrafen.lib.bluetooth.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.bluetooth.activity.BlueToothSensorDetailActivity;
import com.renrafen.lib.bluetooth.base.AbsBlueToothBaseCardView;
import com.renrafen.lib.bluetooth.utils.BlueToothDialog;
import com.renrafen.lib.bluetooth.utils.BlueToothInfoUtils;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitUtil;

import java.util.HashMap;
import java.util.Map;

public class MainCardView extends AbsBlueToothBaseCardView {

    /**
     * Temperature frame side as a fraction of display width; on a 1080 px wide screen the square
     * is (int) 604.8 = 604 px.
     */
    private static final double TEMP_SIZE_SCALE = 0.56;
    /**
     * Humidity frame side: 1080 × 0.32 = 345.6, truncated to 345 px.
     */
    private static final double HUM_SIZE_SCALE = 0.32;
    /**
     * Width of the spacer view: 1080 × 0.04 = 43.2, truncated to 43 px.
     */
    private static final double SEAT_SIZE_SCALE = 0.04;
    /**
     * Card background height as a fraction of display height, not width: 1920 × 0.55 = 1056 px.
     */
    private static final double CARD_HEIGHT = 0.55;

    private TextView tempText1;
    private TextView tempText2;
    private TextView humText1;
    private TextView humText2;
    private FrameLayout tempFrameLayout;
    private FrameLayout humFrameLayout;
    private View seatView;
    private TextView incorretText;
    private RelativeLayout rightTips;
    private RelativeLayout rv_parent;



    public MainCardView(Context context, boolean isHasDevice) {
        super(context, isHasDevice);
    }

    public MainCardView(Context context) {
        super(context);
    }

    public MainCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Left empty; no state is prepared here.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        // Inflates into this view itself, so findViewById on this and on view reach the same
        // children.
        View view = View.inflate(mContext, R.layout.card_view_bluetooth_main, this);

        // 卡片背景
        rv_parent = view.findViewById(R.id.card_parent);
        // Each size setter reads the field found just before it, so these calls must stay after
        // their findViewById lines.
        setBackgroundHeight();

        //文字中划线
        TextView sampleText = view.findViewById(R.id.text4);
        // setFlags replaces the paint's whole flag set with strike-through alone, rather than
        // adding it to the flags already set.
        sampleText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);



        //右上角tips
        rightTips = view.findViewById(R.id.bluetooth_right_tips);

        tempFrameLayout = view.findViewById(R.id.bluetooth_temp_fragment);
        humFrameLayout = view.findViewById(R.id.bluetooth_hum_fragment);
        seatView = view.findViewById(R.id.bluetooth_seat);

        setTempBackGroundLayoutParams();
        setHumBackGroundLayoutParams();
        setSeatLayoutParams();

        tempText1 = view.findViewById(R.id.temp_text1);
        tempText2 = view.findViewById(R.id.temp_text2);
        humText1 = view.findViewById(R.id.hum_text1);
        humText2 = view.findViewById(R.id.hum_text2);

        //点击incorrect
        incorretText = findViewById(R.id.bluetooth_text_incorrect);
        incorretText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog();
            }
        });
        // Opens the detail screen directly and logs the same event as the dialog's learn-more
        // button; the two are told apart by the "from" value.
        rightTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueToothSensorDetailActivity.start(mContext);

                Map<String, String> map = new HashMap<>();
                map.put("from", "right_top");
                StatisticalManager.getInstance().sendAllEvent(mContext, "test_blue_ad_show", map);
            }
        });


    }

    @Override
    @SuppressLint("SetTextI18n")
    public void fillDataForTempHum(int temp, int hum, boolean isFromWeather) {
        // Two input forms: weather data gives whole degrees already in the user's unit and whole
        // percent, while sensor data gives tenths of °C and tenths of a percent.
        if (isFromWeather) {
            int cTemp = temp;
            //不是摄氏度单位
            if (!"℃".equals(WeatherDataUnitUtil.getTempUnit(mContext))) {
                // The description is chosen on Celsius, so a Fahrenheit weather temperature is
                // converted first; the value text still shows the unconverted number.
                cTemp = BlueToothInfoUtils.f2C(temp);
            }
            tempText1.setText(BlueToothInfoUtils.getLowDescriptionWithCTemp(mContext, cTemp));
            tempText2.setText(temp + "°");
            // -1 marks missing humidity; the humidity texts then keep whatever they showed before.
            if (hum != -1) {
                humText1.setText(BlueToothInfoUtils.getLowDescriptionWithHum(mContext, hum));
                humText2.setText(hum + "%");
            }
        } else {
            // For example, sensor value 235 becomes 23.5 and shows as "23.5°" in Celsius; 230
            // prints as "23.0°" because the value is a double.
            double cTemp = temp * 1.0 / 10;
            tempText1.setText(BlueToothInfoUtils.getLowDescriptionWithCTemp(mContext, cTemp));
            if (!"℃".equals(WeatherDataUnitUtil.getTempUnit(mContext))) {
                tempText2.setText(BlueToothInfoUtils.c2F(cTemp) + "°");
            } else {
                tempText2.setText(cTemp + "°");
            }

            // Humidity 456 becomes 45.6 and shows as "45.6%"; unlike the weather path, there is no
            // -1 check here.
            double hum_ = hum * 1.0 / 10;
            humText1.setText(BlueToothInfoUtils.getLowDescriptionWithHum(mContext, hum_));
            humText2.setText(hum_ + "%");
        }

    }

    /**
     * Incorrect 点击弹框
     */
    private void showMessageDialog() {
        // The dialog's learn-more callback opens the detail screen and records the event with from
        // = incorrect.
        BlueToothDialog blueToothDialog = new BlueToothDialog(mContext, new BlueToothDialog.IDialog() {
            @Override
            public void clickLearnMore() {
                Intent intent = new Intent(mContext, BlueToothSensorDetailActivity.class);
                mContext.startActivity(intent);

                Map<String, String> map = new HashMap<>();
                map.put("from", "incorrect");
                StatisticalManager.getInstance().sendAllEvent(mContext, "test_blue_ad_show", map);
            }
        });
        blueToothDialog.show();
    }

    /**
     * 设置间隔布局
     */
    private void setSeatLayoutParams() {
        // Only the width is changed; the spacer's height stays as the layout gave it.
        int totalWidth = ToolUtils.getDisplayWidthPixels(mContext);
        ViewGroup.LayoutParams params = seatView.getLayoutParams();
        params.width = (int)(totalWidth * SEAT_SIZE_SCALE);
        seatView.setLayoutParams(params);
    }

    /**
     * 设置湿度布局
     */
    private void setHumBackGroundLayoutParams() {
        // Width and height both come from the display width, so the humidity frame stays square
        // whatever the screen height.
        int totalWidth = ToolUtils.getDisplayWidthPixels(mContext);
        ViewGroup.LayoutParams params = humFrameLayout.getLayoutParams();
        params.width = (int) (totalWidth * HUM_SIZE_SCALE);
        params.height = (int) (totalWidth * HUM_SIZE_SCALE);
        humFrameLayout.setLayoutParams(params);
    }

    /**
     * 设置温度布局
     */
    private void setTempBackGroundLayoutParams(){
        // Square like the humidity frame but larger, 0.56 against 0.32 of display width, so the
        // two frames plus the 0.04 spacer take 0.92 of the width.
        int totalWidth = ToolUtils.getDisplayWidthPixels(mContext);
        ViewGroup.LayoutParams params = tempFrameLayout.getLayoutParams();
        params.width = (int) (totalWidth * TEMP_SIZE_SCALE);
        params.height = (int) (totalWidth * TEMP_SIZE_SCALE);
        tempFrameLayout.setLayoutParams(params);
    }

    /**
     * 设置背景高度
     */
    private void setBackgroundHeight() {
        // Only the height is overridden; the card keeps its layout width.
        int totalHeight = ToolUtils.getDisplayHeightPixels(mContext);
        ViewGroup.LayoutParams params = rv_parent.getLayoutParams();
        params.height = (int)(totalHeight * CARD_HEIGHT);
        rv_parent.setLayoutParams(params);
    }

    @Override
    public void changeViewStatus(boolean isHasDevice) {
        // With a device present, the tips and the incorrect link are hidden; without one, they are
        // shown. The null checks let this run before initViews has found the views.
        if (isHasDevice) {
            if (rightTips != null) {
                rightTips.setVisibility(GONE);
            }
            if (incorretText != null) {
                incorretText.setVisibility(GONE);
            }
        } else {
            if (rightTips != null) {
                rightTips.setVisibility(VISIBLE);
            }
            if (incorretText != null) {
                incorretText.setVisibility(VISIBLE);
            }
        }
    }
}
