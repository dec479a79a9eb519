/*
 * Shows current conditions for a city in a card: humidity, pressure, visibility, UV index, wind,
 * plus today's sunrise and sunset. setUpView finds the icon and text views once; fillData then
 * formats values from the CityWeather's current conditions and first forecast day, adding the unit
 * labels from WeatherDataUnitManager. resetData does nothing, so texts keep their last values
 * until filled again.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;

public class WeatherInfoCardView extends WeatherCardView {
    private ImageView mInfoHumidityIv;
    private TextView mInfoHumidityTv;
    private ImageView mInfoPressureIv;
    private TextView mInfoPressureTv;
    private ImageView mInfoSunRiseIv;
    private TextView mInfoSunRiseTv;
    private ImageView mInfoUvIv;
    private TextView mInfoUvTv;
    private ImageView mInfoVisibilityIv;
    private TextView mInfoVisibilityTv;
    private ImageView mInfoWindSpeedIv;
    private TextView mInfoWindSpeedTv;

    public WeatherInfoCardView(Context context) {
        super(context);
    }

    public WeatherInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherInfoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setUpView() {
        // Each lookup uses an id from card_view_weather_info; fillData uses the TextViews, so they
        // must exist in that layout.
        mInfoWindSpeedIv = (ImageView)findViewById(R.id.mInfoWindSpeedIv);
        mInfoWindSpeedTv = (TextView)findViewById(R.id.mInfoWindSpeedTv);
        mInfoVisibilityIv = (ImageView)findViewById(R.id.mInfoVisibilityIv);
        mInfoVisibilityTv = (TextView)findViewById(R.id.mInfoVisibilityTv);
        mInfoPressureIv = (ImageView)findViewById(R.id.mInfoPressureIv);
        mInfoPressureTv = (TextView)findViewById(R.id.mInfoPressureTv);
        mInfoHumidityIv = (ImageView)findViewById(R.id.mInfoHumidityIv);
        mInfoHumidityTv = (TextView)findViewById(R.id.mInfoHumidityTv);
        mInfoUvIv = (ImageView)findViewById(R.id.mInfoUvIv);
        mInfoUvTv = (TextView)findViewById(R.id.mInfoUvTv);
        mInfoSunRiseIv = (ImageView)findViewById(R.id.mInfoSunRiseIv);
        mInfoSunRiseTv = (TextView)findViewById(R.id.mInfoSunRiseTv);

    }

    @Override
    public void fillData(CityWeather data) {
        WeatherDataUnitManager dataUnitManager = WeatherDataUnitManager.getInstance();
        // data, its weatherData and currentConditions must be non-null, since they are
        // dereferenced without checks.
        WeatherData.CurrentConditions currentConditions = data.weatherData.currentConditions;
        // Humidity gets a literal percent sign; for example a shown value of "65" displays as
        // "65%".
        mInfoHumidityTv.setText(currentConditions.showHumidity(mContext) + "%");
        mInfoPressureTv.setText(currentConditions.showPressure(mContext) + dataUnitManager.getPresUnit());
        mInfoVisibilityTv.setText(currentConditions.showVisibility(mContext) + dataUnitManager.getDistanceUnit());
        // Sunrise and sunset come from the first forecast day; with an empty forecast the text is
        // left unchanged from before.
        if (data.weatherData.dayForecast.size() > 0) {
            WeatherData.Day day = data.weatherData.dayForecast.get(0);
            mInfoSunRiseTv.setText(day.showSunRise(mContext) + "/" + day.showSunSet(mContext));
        }
        mInfoUvTv.setText(currentConditions.showUvIndex(mContext));
        // Wind direction, speed and speed unit are joined with no separator, so any spacing must
        // come from the strings themselves.
        mInfoWindSpeedTv.setText(currentConditions.showWindDirection(mContext) + currentConditions.showWindSpeed(mContext) + dataUnitManager.getSpeedUnit());
    }

    @Override
    public void resetData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_view_weather_info;
    }
}
