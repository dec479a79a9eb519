/*
 * Top card for current conditions. It shows temperature in a font loaded from assets, feels-like
 * value, condition text and last update time. It also has a location icon whose clicks are
 * forwarded to a registered CallBack. onMeasure forces the card's height to the height offered by
 * the parent minus a fixed amount built from dimension resources in init. fillData writes every
 * text field, while refreshUpdateTime updates only the update time and first checks that data and
 * views exist.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.ApexPreferences;
import com.renrafen.lib.apex.weather.utils.ApexWeatherDataUnitUtil;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

public class NowCardView extends WeatherCardView {

    private TextView mNowTempTv;
    private TextView mNowConditionTv;
    private TextView mNowUpdateTime;
    private TextView mNowFeelsLikeTv;
    private ImageView mNowLocationBgFeatureIv;
    /**
     * Set in init as forecast_compare_card_height plus 4 times apex_card_margin, in pixels.
     * Example: 120 + 4 × 8 = 152.
     */
    private int otherHeight = 0;

    private CallBack mNowCardViewCallBack;

    public NowCardView(Context context) {
        super(context);
        init();
    }

    public NowCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NowCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this after super, so otherHeight is ready before any measure pass.
     */
    public void init() {
        otherHeight = (int) (getResources().getDimension(R.dimen.forecast_compare_card_height) + getResources().getDimension(R.dimen.apex_card_margin) * 4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Log.d("NowCardView", "onMeasure:width " + width);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Log.d("NowCardView", "onMeasure:height " + height);
        // The parent's mode is discarded and only its size is kept. Example: an offered 1920 with
        // otherHeight 152 becomes exactly 1768.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height - otherHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void setUpView() {
        this.setBackgroundColor(Color.TRANSPARENT);// fully transparent background
        mNowTempTv = (TextView) findViewById(R.id.mNowTempTv);
        mNowUpdateTime = (TextView) findViewById(R.id.mNowUpdateTime);
        mNowFeelsLikeTv = (TextView) findViewById(R.id.mNowFeelsLikeTv);
        mNowConditionTv = (TextView) findViewById(R.id.mNowConditionTv);
        mNowLocationBgFeatureIv = (ImageView) findViewById(R.id.mNowLocationBgFeatureIv);
        // The red icon variant is used when the wallpaper-icon-first preference is set; otherwise
        // the plain variant.
        if (!ApexPreferences.getMainViewWallpaperIconIsFirst(mContext)) {
            mNowLocationBgFeatureIv.setBackgroundResource(R.drawable.ic_location_flow);
        } else {
            mNowLocationBgFeatureIv.setBackgroundResource(R.drawable.ic_location_flow_red);
        }
        // The font is loaded from the assets file each time setUpView runs and applies only to the
        // temperature text.
        mNowTempTv.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "oswald-regular.ttf"));

        mNowLocationBgFeatureIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setNowCardViewCallBack has been called.
                if (mNowCardViewCallBack != null) {
                    mNowCardViewCallBack.OnLocationIconClick(v);
                }
            }
        });
    }

    @Override
    public void resetData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_view_now;
    }

    @Override
    public void fillData(CityWeather cityWeather) {
        WeatherData.CurrentConditions currentConditions = cityWeather.weatherData.currentConditions;
        //今天实时天气--------------------------------------------------------------------------------------------------
        mNowTempTv.setText(String.valueOf(currentConditions.showTemperature(mContext)));
        // Only the feels-like value gets a degree sign appended; the temperature text is shown as
        // returned.
        mNowFeelsLikeTv.setText(currentConditions.showRealFeel(mContext) + "°");
        // A city named exactly "Mars" gets a fixed condition string instead of the data text.
        // Calling equals on the literal also makes a null city name fall through to the normal
        // branch.
        if ("Mars".equals(cityWeather.cityData.cityName)){
            mNowConditionTv.setText(R.string.foreca_weather_condition_432);
        } else{
            mNowConditionTv.setText(currentConditions.showWeatherText(mContext));
        }

        mNowUpdateTime.setText(ApexWeatherDataUnitUtil.getLastUpateTime(mContext,cityWeather.weatherData.updateTime));
    }

    public void refreshUpdateTime(CityWeather cityWeather) {
        // Unlike fillData, this skips the update for null weather, unusable data, or before
        // setUpView has found the view.
        if(cityWeather != null && cityWeather.weatherData.canUse && mNowUpdateTime != null) {
            mNowUpdateTime.setText(ApexWeatherDataUnitUtil.getLastUpateTime(mContext,cityWeather.weatherData.updateTime));
        }
    }

    /**
     * Takes a View visibility constant; calls made before setUpView are ignored.
     */
    public void setLocationBgFeatureVisibility(int visibility) {
        if (mNowLocationBgFeatureIv != null) {
            mNowLocationBgFeatureIv.setVisibility(visibility);
        }
    }

    public void setNowCardViewCallBack(CallBack callBack) {
        mNowCardViewCallBack = callBack;
    }


    public interface CallBack{
        void OnLocationIconClick(View view);
    }
}
