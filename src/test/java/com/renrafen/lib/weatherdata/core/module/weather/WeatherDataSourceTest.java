package com.renrafen.lib.weatherdata.core.module.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.renrafen.lib.apex.weather.utils.ApexWeatherDataUnitUtil;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataSourceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        CityWeatherManagerTest.startCore();
    }

    @Test
    public void whenOneSourceFailsTheNextIsAsked() {
        String own = WeatherDataSource.AMBER_WEATHER_DATA_BASE_URL;
        WeatherDataSource.AMBER_WEATHER_DATA_BASE_URL = own.replace("/weather", "/none");
        try {
            CityData cairo = new CityData(app);
            cairo.lat = 30.04;
            cairo.lng = 31.24;
            WeatherData data = WeatherDataSource.getSync(app, cairo, null);
            assertTrue(data.canUse);
            assertEquals(-2 * 3600_000L, data.currentConditions.gmtOffsetMills);
        } finally {
            WeatherDataSource.AMBER_WEATHER_DATA_BASE_URL = own;
        }
    }

    @Test
    public void valuesShowInTheUsersUnitsAndObserversHearTheChange() {
        WeatherDataUnitManager units = WeatherDataUnitManager.getInstance();
        final List<String> heard = new ArrayList<>();
        units.registerUnitObserver(app, new WeatherDataUnitManager.ConfigChangeObserver() {
            public void onChangeSpeed(Context c, String unit, int index) { heard.add(unit); }
            public void onChangeDistance(Context c, String unit, int index) { heard.add(unit); }
            public void onChangePres(Context c, String unit, int index) { heard.add(unit); }
            public void onChangePrec(Context c, String unit, int index) { heard.add(unit); }
            public void onChangeTemp(Context c, String unit, int index) { heard.add(unit); }
            public void onChangeClock(Context c, String unit, int index) { heard.add(unit); }
        });
        WeatherData.CurrentConditions now = new WeatherData.CurrentConditions();
        now.temperature = 20;
        now.windSpeed = 36;
        now.pressure = 1000;
        now.visibility = 16.0934;
        WeatherData.Hour hour = new WeatherData.Hour();
        hour.gmtMills = 15 * 3600_000L;
        assertEquals("15:00", hour.showTime(app));

        units.setTempUnit("℉");
        units.setSpeedUnit("m/s");
        units.setPresUnit("inHg");
        units.setDistanceUnit("mile");
        units.setClock24Unit("12小时制");
        assertEquals(68, now.showTemperature(app));
        assertEquals("10.0", now.showWindSpeed(app));
        assertEquals("29.53", now.showPressure(app));
        assertEquals("10.0", now.showVisibility(app));
        assertTrue(hour.showTime(app).startsWith("3:00"));
        assertEquals("℉", WeatherDataUnitUtil.getTempUnit(app));
        assertEquals("[℉, m/s, inHg, mile, 12小时制]", heard.toString());
        assertEquals("Last updated 2 hours ago", ApexWeatherDataUnitUtil.getLastUpateTime(app, System.currentTimeMillis() - 2 * 3600_000L - 5000));
    }
}
