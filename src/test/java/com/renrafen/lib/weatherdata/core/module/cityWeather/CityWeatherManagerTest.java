package com.renrafen.lib.weatherdata.core.module.cityWeather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.weatherdata.core.SDKContentProvider;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.city.CityDataSource;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;
import com.renrafen.lib.weatherdata.interf.IDatasResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ReplacementServer;

/** The jobs of the weather data core, through CityWeatherManager with the replacement server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class CityWeatherManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CityWeatherManager manager;

    @Before
    public void setUp() throws Exception {
        manager = startCore();
    }

    /** As at the app's start: the replacement server, the SDK's provider, the manager joined to it. */
    public static CityWeatherManager startCore() throws Exception {
        ReplacementServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SDKContentProvider.class, app.getPackageName() + ".SDKContentProvider");
        CityWeatherManager manager = CityWeatherManager.getInstance();
        manager.resetMianApp(true);
        return manager;
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    private List<CityData> search(String name, final int[] code) throws Exception {
        final List<CityData> found = new ArrayList<>();
        code[0] = 0;
        CityDataSource.get(app, name, null, new IDatasResult<CityData>() {
            @Override
            public void onResult(Context context, int resultCode, List<CityData> cities, Bundle extra) {
                found.addAll(cities);
                code[0] = resultCode;
            }
        });
        waitFor(() -> code[0] != 0);
        return found;
    }

    @Test
    public void searchAddSetCurrentAndDeleteCities() throws Exception {
        int[] code = new int[1];
        List<CityData> found = search("new", code);
        assertEquals(-1, code[0]);
        assertEquals("New York", found.get(0).cityName);
        CityWeather newYork = manager.addCityWeatherSync(found.get(0));
        CityWeather paris = manager.addCityWeatherSync(search("Paris", code).get(0));
        assertEquals(2, manager.getAllCityWeathersSync().size());
        assertEquals(newYork, manager.getCurrentCityWeatherSync());
        assertTrue(manager.setCurrentCityWeatherSync(paris));
        assertEquals("Paris", manager.getCurrentCityWeatherSync().cityData.cityName);
        assertNotNull(manager.deleteCityWeatherSync(paris));
        assertEquals(1, manager.getAllCityWeathersSync().size());
        assertEquals(newYork, manager.getCurrentCityWeatherSync());
        manager.updateLocationCityWeatherSync(false);
        assertNull("a deleted city's update finds no row", manager.updateCityWeatherSync(paris));
    }

    @Test
    public void emptySearchFindsNothing() throws Exception {
        int[] code = new int[1];
        assertTrue(search("Atlantis", code).isEmpty());
        assertEquals(1, code[0]);
        search("  ", code);
        assertEquals(1024, code[0]);
    }

    @Test
    public void addsTheCurrentLocationFromTheFixElseFromTheIpAddress() throws Exception {
        CityWeather byIp = manager.updateLocationCityWeatherSync(false);
        assertTrue(byIp.isAutoLocationCity());
        assertFalse(byIp.cityData.cityName.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.0);
        fix.setLongitude(-1.6);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        CityWeather located = manager.updateLocationCityWeatherSync(true);
        assertEquals("Newcastle", located.cityData.cityName);
        assertEquals(55.0, located.cityData.lat, 0);
        assertTrue(located.weatherData.canUse);
        assertEquals(1, manager.getAllCityWeathersSync().size());
        assertNull("the located city is not deleted", manager.deleteCityWeatherSync(located));
    }

    @Test
    public void fetchesWeatherWithForecastsAndAqi() throws Exception {
        CityData tokyo = new CityData(app);
        tokyo.cityName = "Tokyo";
        tokyo.lat = 35.68;
        tokyo.lng = 139.65;
        CityWeather city = manager.addCityWeatherSync(tokyo, true);
        assertTrue(city.weatherData.canUse);
        assertEquals(7, city.weatherData.dayForecast.size());
        assertEquals(24, city.weatherData.hourForecast.size());
        assertTrue(city.weatherData.currentConditions.aqi > 0);
        assertEquals(-9 * 3600_000L, city.weatherData.currentConditions.gmtOffsetMills);
        int celsius = city.weatherData.currentConditions.showTemperature(app);
        WeatherDataUnitManager.getInstance().setTempUnit("℉");
        assertEquals(Math.round(city.weatherData.currentConditions.temperature * 9 / 5 + 32),
                city.weatherData.currentConditions.showTemperature(app));
        assertTrue(celsius != city.weatherData.currentConditions.showTemperature(app));
        assertTrue(city.weatherData.dayForecast.get(0).dayTime.showWeatherIconRes(app) != R.drawable.lib_wic_unkown);
        for (WeatherData.Hour hour : city.weatherData.hourForecast) {
            long clock = (hour.gmtMills - hour.gmtOffsetMills) % 86400_000L;
            assertEquals(clock > 6 * 3600_000L && clock < 18 * 3600_000L, hour.isLight);
        }
    }

    @Test
    public void observersAndTheAppsCityListHearCityAndWeatherChanges() throws Exception {
        final List<String> heard = new ArrayList<>();
        manager.registerCityWeatherObserver(app, new CityWeatherManager.CityWeatherObserver() {
            public void onCityWeatherChange(Context c, List<CityWeather> all, int dataType, int opType, CityWeather one) {
            }

            public void onCityChange(Context c, List<CityWeather> all, int opType, CityWeather one) {
                heard.add("city " + opType + " " + one.cityData.cityName);
            }

            public void onWeatherChange(Context c, List<CityWeather> all, int opType, CityWeather one) {
                heard.add("weather " + one.cityData.cityName);
            }

            public boolean onWeatherWarning(Context c, CityWeather one) {
                return false;
            }
        });
        CityManager.getInstance().init();
        int[] code = new int[1];
        final CityWeather berlin = manager.addCityWeatherSync(search("Berlin", code).get(0));
        waitFor(() -> heard.contains("city 1 Berlin"));
        manager.updateCityWeather(berlin, true, null);
        waitFor(() -> heard.contains("weather Berlin"));
        waitFor(() -> CityManager.getInstance().getCityWeatherByCityId(berlin.cityId) != null
                && CityManager.getInstance().getCityWeatherByCityId(berlin.cityId).weatherData.canUse);
        for (WeatherData.Hour hour : CityManager.getInstance().getCityWeatherByCityId(berlin.cityId).weatherData.hourForecast) {
            long clock = (hour.gmtMills - hour.gmtOffsetMills) % 86400_000L;
            assertEquals(clock > 6 * 3600_000L && clock < 18 * 3600_000L, hour.isLight);
        }
    }

    @Test
    public void withNoServerAnsweringCitiesStayWithoutWeather() throws Exception {
        System.setProperty("weather.server", "http://127.0.0.1:9");
        try {
            CityData city = new CityData(app);
            city.lat = 1;
            city.lng = 2;
            CityWeather added = manager.addCityWeatherSync(city, true);
            assertFalse(added.weatherData.canUse);
            assertNull(manager.updateCityWeatherSync(added, true));
            int[] code = new int[1];
            assertTrue(search("London", code).isEmpty());
            assertEquals(1, code[0]);
        } finally {
            ReplacementServer.start();
        }
    }
}
