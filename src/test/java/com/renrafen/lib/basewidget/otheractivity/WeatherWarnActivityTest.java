package com.renrafen.lib.basewidget.otheractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.basewidget.pop.PopManager;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The warning screen shows the warning the server computed for the current city. */
@RunWith(RobolectricTestRunner.class)
public class WeatherWarnActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CityWeatherManager manager;
    private CityWeather warned;
    private CityWeather calm;

    /** Two places a few kilometres apart: today one has a warning and one has none. */
    @Before
    public void setUp() throws Exception {
        manager = CityWeatherManagerTest.startCore();
        for (int k = 0; k < 30 && (warned == null || calm == null); k++) {
            CityData city = new CityData(app);
            city.cityName = "Osaka " + k;
            city.lat = (3469 + k + 0.5) / 100.0;
            city.lng = 135.5;
            WeatherData weather = WeatherDataSource.getSync(app, city, null);
            if (weather.weatherWarning != null && warned == null) {
                warned = manager.addCityWeatherSync(city, true);
            } else if (weather.weatherWarning == null && calm == null) {
                calm = manager.addCityWeatherSync(city, true);
            }
        }
        assertNotNull(warned.weatherData.weatherWarning);
    }

    private String text(WeatherWarnActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void warningFromANotificationShowsInItsColour() {
        manager.setCurrentCityWeatherSync(warned);
        View pop = new View(app);
        PopManager.getInstance().showPopWindow(app, PopManager.PopType.WEATHER_CONDITION, pop, new WindowManager.LayoutParams());
        assertNotNull(pop.getParent());
        Intent intent = new Intent(app, WeatherWarnActivity.class).putExtra("extra_from_out", true);
        WeatherWarnActivity activity = Robolectric.buildActivity(WeatherWarnActivity.class, intent).setup().get();

        WeatherData.WeatherWarning warning = warned.weatherData.weatherWarning;
        assertEquals(warning.type, text(activity, R.id.tv_marn_extre));
        assertEquals(warning.startTime, text(activity, R.id.tv_marn_start_time));
        assertEquals(warning.endTime, text(activity, R.id.tv_marn_end_time));
        assertEquals(warning.content, text(activity, R.id.tv_marn_content));
        assertEquals(ContextCompat.getColor(app, warning.mBackgroundColor),
                ((ColorDrawable) activity.findViewById(R.id.ll_warn_detail).getBackground()).getColor());
        assertNull(pop.getParent());
        assertFalse(app.getSharedPreferences("pop_preferences", 0).getBoolean("is_show_warning_pop", true));

        activity.findViewById(R.id.ll_marn_more).performClick();
        assertEquals(activity.getString(R.string.warning_weather_pack_up), text(activity, R.id.tv_marn_more));
    }

    @Test
    public void cityWithoutWarningKeepsTheEmptyScreen() {
        manager.setCurrentCityWeatherSync(calm);
        WeatherWarnActivity activity = Robolectric.buildActivity(WeatherWarnActivity.class,
                new Intent(app, WeatherWarnActivity.class)).setup().get();
        assertEquals("", text(activity, R.id.tv_marn_extre));
        assertEquals(activity.getString(R.string.warning_weather_more), text(activity, R.id.tv_marn_more));
    }
}
