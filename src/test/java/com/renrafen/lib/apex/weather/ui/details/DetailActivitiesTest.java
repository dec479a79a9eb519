package com.renrafen.lib.apex.weather.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hourly and daily screens show a row per forecast hour and day of the city they are opened for. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivitiesTest {

    private CityWeather paris;

    @Before
    public void setUp() throws Exception {
        CityWeatherManager manager = CityWeatherManagerTest.startCore();
        CityData city = new CityData(RuntimeEnvironment.getApplication());
        city.cityName = "Paris";
        city.lat = 48.8566;
        city.lng = 2.3522;
        paris = manager.addCityWeatherSync(city, true);
        assertTrue(paris.weatherData.canUse);
        CityManager.getInstance().init();
    }

    private Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("city_id", paris.cityId);
    }

    @Test
    public void hourlyScreenListsTheHours() {
        HourlyActivity activity = Robolectric.buildActivity(HourlyActivity.class, intent(HourlyActivity.class)).setup().get();
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.hourly_container)).getChildAt(0)).getChildAt(0);
        assertEquals(paris.weatherData.hourForecast.size(), rows.getChildCount());
        assertEquals(paris.weatherData.hourForecast.get(0).showTime(activity),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_detail_hour_time)).getText().toString());
    }

    @Test
    public void dailyScreenListsTheDays() {
        DailyActivity activity = Robolectric.buildActivity(DailyActivity.class, intent(DailyActivity.class)).setup().get();
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.daily_content)).getChildAt(0)).getChildAt(0);
        assertEquals(paris.weatherData.dayForecast.size(), rows.getChildCount());
        assertEquals(paris.weatherData.dayForecast.get(0).showDayCode(activity),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_detail_day_code)).getText().toString());
    }
}
