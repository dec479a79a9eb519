package com.renrafen.lib.weatherdata.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKContentProviderTest {

    private CityWeatherManager manager;

    @Before
    public void setUp() throws Exception {
        manager = CityWeatherManagerTest.startCore();
    }

    @Test
    public void answersQueriesAndInsertsOnItsUrisForSiblingApps() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String base = "content://" + RuntimeEnvironment.getApplication().getPackageName() + ".SDKContentProvider/";
        ContentValues city = new ContentValues();
        city.put("cityid", -1);
        city.put("citydata", "{\"cityName\":\"Cairo\",\"lat\":30.04,\"lng\":31.24}");
        city.put("weatherdata", "{}");
        city.put("iscurrent", false);
        long id = ContentUris.parseId(resolver.insert(Uri.parse(base + "CityWeather/insert"), city));
        assertEquals("Cairo", manager.getCityWeathersByIdSync((int) id).cityData.cityName);
        try (Cursor cursor = resolver.query(Uri.parse(base + "CityWeather/query"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(id, cursor.getLong(cursor.getColumnIndex("cityid")));
            assertTrue(cursor.getString(cursor.getColumnIndex("citydatares")).contains("Cairo"));
        }

        ContentValues unit = new ContentValues();
        unit.put(WeatherDataUnit.DB_COLUMN_NAME_TEMP, "℉");
        unit.put(WeatherDataUnit.IS_SELF, true);
        resolver.insert(Uri.parse(base + "UnitConfig/insert"), unit);
        try (Cursor cursor = resolver.query(Uri.parse(base + "UnitConfig/query"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("℉", cursor.getString(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_TEMP_OLD)));
        }
    }

    @Test
    public void theUpdateLoopRefreshesWeatherOlderThanTheInterval() {
        CityData sydney = new CityData(RuntimeEnvironment.getApplication());
        sydney.lat = -33.87;
        sydney.lng = 151.21;
        CityWeather city = manager.addCityWeatherSync(sydney);
        assertFalse(city.weatherData.canUse);
        Message tick = Message.obtain();
        tick.what = 1000;
        UpdateHandler.getInstance().handleMessage(tick);
        assertTrue(manager.getCityWeathersByIdSync(city.cityId).weatherData.canUse);
    }
}
