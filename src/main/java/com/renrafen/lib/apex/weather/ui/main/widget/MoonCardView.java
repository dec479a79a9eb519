/*
 * Shows today's moon for a city: a phase icon, rotated to suit the phase, plus the phase
 * description and the next new-moon and full-moon dates. fillData acts only on usable weather
 * data. It records the city id, sets a 180-degree base rotation for southern latitudes and calls
 * onRefresh. onRefresh computes phase data for that city id and maps the whole-number phase
 * percent to a drawable bucket. The sign of the percent picks an extra rotation of 0 or 180, which
 * is added to the base. The three text fields are copied straight from the computed phase data.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.utils.CalculatePhaseData;
import com.renrafen.lib.apex.weather.utils.LunarPhaseData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

public class MoonCardView extends WeatherCardView {

    private ImageView mTodayMoonImg;
    private TextView mTodayDesc;
    private TextView mNextNewDate;
    private TextView mNextFullDate;

    private LunarPhaseData lunarPhaseData;
    private CalculatePhaseData calculatePhaseData;
    /**
     * Stored by fillData so that onRefresh can compute phases for this city.
     */
    private int cityId;
    /**
     * The base rotation that setTodayRotation adds to every icon rotation.
     */
    private int southAngle;

    public MoonCardView(Context context) {
        super(context);
    }

    public MoonCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoonCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setUpView() {
        mTodayMoonImg = (ImageView) findViewById(R.id.img_today_moon);
        mTodayDesc = (TextView) findViewById(R.id.text_today_moon);
        mNextNewDate = (TextView) findViewById(R.id.text_next_new_moon_date);
        mNextFullDate = (TextView) findViewById(R.id.text_next_full_moon_date);
    }

    @Override
    public void fillData(CityWeather cityWeather) {
        // When the data cannot be used, the card keeps whatever it showed before.
        if (cityWeather.weatherData.canUse) {
            cityId = cityWeather.cityId;
            // True only for latitudes from -90 up to just below 0; the equator at 0 keeps the
            // current base.
            if (cityWeather.cityData.lat < 0 && cityWeather.cityData.lat >= -90) {
                southAngle = 180;
            }
            onRefresh();
        }
    }

    @Override
    public void resetData() {

    }

    /**
     * Final angle is base plus rotation. A southern city on the dark branch gets 180 + 180 = 360.
     */
    private void setTodayRotation(float rotation) {
        if (mTodayMoonImg != null) {
            mTodayMoonImg.setRotation(southAngle + rotation);
        }
    }

    private void setTodayIcon(int id) {
        if (mTodayMoonImg != null) {
            mTodayMoonImg.setImageResource(id);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_view_moon;
    }

    private void onRefresh() {
        // A new calculator is made on every refresh. calculatePhaseData must run before
        // getLunarPhaseData reads the result.
        calculatePhaseData = new CalculatePhaseData(mContext);
        calculatePhaseData.calculatePhaseData(cityId);
        lunarPhaseData = calculatePhaseData.getLunarPhaseData();

        // The raw value is divided by 100 and truncated toward zero: 4520 gives 45 and -1830 gives
        // -18.
        int phasePercent = (int) (lunarPhaseData.getPhasePercent() / 100.0);
        Log.d("cxq", "phase percent:" + phasePercent);
        boolean isLight;
        // Only a positive value counts as light; zero and negative values do not. The sign is
        // dropped at the next step, once it has been recorded here.
        if (phasePercent > 0) {
            isLight = true;
        } else {
            isLight = false;
        }
        phasePercent = Math.abs(phasePercent);
        // Buckets on the absolute value: 0 and 1 to 5 use ic_moon_5, 6 to 19 ic_moon_15, 20 to 32
        // ic_moon_25, 33 to 45 ic_moon_35, 46 to 57 ic_moon_50, 58 to 70 ic_moon_65, 71 to 80
        // ic_moon_75, 81 to 95 ic_moon_85, 96 to 100 ic_moon_100. Example: -18 becomes 18, falls
        // in 6 to 19, and shows ic_moon_15 rotated 180. Values above 100 match no branch and leave
        // the icon unchanged.
        if (phasePercent == 0) {
            setTodayRotation(0);
            setTodayIcon(R.drawable.ic_moon_5);
        } else if (phasePercent == 100) {
            setTodayRotation(0);
            setTodayIcon(R.drawable.ic_moon_100);
        } else if (phasePercent > 0 && phasePercent <= 5) {
            if (isLight) {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_5);
            } else {
                setTodayIcon(R.drawable.ic_moon_5);
                setTodayRotation(180);
            }
        } else if (phasePercent > 5 && phasePercent <= 19) {
            if (isLight) {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_15);
            } else {
                setTodayIcon(R.drawable.ic_moon_15);
                setTodayRotation(180);
            }
        } else if (phasePercent > 19 && phasePercent <= 32) {
            if (isLight) {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_25);
            } else {
                setTodayIcon(R.drawable.ic_moon_25);
                setTodayRotation(180);
            }
        } else if (phasePercent > 32 && phasePercent <= 45) {
            if (isLight) {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_35);
            } else {
                setTodayIcon(R.drawable.ic_moon_35);
                setTodayRotation(180);
            }
        } else if (phasePercent > 45 && phasePercent <= 57) {
            if (isLight) {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_50);
            } else {
                setTodayIcon(R.drawable.ic_moon_50);
                setTodayRotation(180);
            }
        } else if (phasePercent > 57 && phasePercent <= 70) {
            if (isLight) {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_65);
            } else {
                setTodayIcon(R.drawable.ic_moon_65);
                setTodayRotation(180);
            }
        } else if (phasePercent > 70 && phasePercent <= 80) {
            if (isLight) {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_75);
            } else {
                setTodayIcon(R.drawable.ic_moon_75);
                setTodayRotation(180);
            }
        } else if (phasePercent > 80 && phasePercent <= 95) {
            if (isLight) {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_85);
            } else {
                setTodayIcon(R.drawable.ic_moon_85);
                setTodayRotation(180);
            }
        } else if (phasePercent > 95 && phasePercent < 100) {
            if (isLight) {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_100);
            } else {
                setTodayIcon(R.drawable.ic_moon_100);
                setTodayRotation(180);
            }
        }
        // The texts are set whichever icon branch matched, including when none did.
        mTodayDesc.setText(lunarPhaseData.getPhaseText());
        mNextNewDate.setText(lunarPhaseData.getNextNewMoonDate());
        mNextFullDate.setText(lunarPhaseData.getNextFullMoonDate());
    }
}
