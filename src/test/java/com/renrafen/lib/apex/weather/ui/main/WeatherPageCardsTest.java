package com.renrafen.lib.apex.weather.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.caiyun.pres.CaiYunPreferenceUtil;
import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.ui.details.DailyActivity;
import com.renrafen.lib.apex.weather.ui.main.adapter.ApexFragmentPagerAdapter;
import com.renrafen.lib.apex.weather.ui.main.weather.ApexWeatherFragment;
import com.renrafen.lib.ltv.ad.AdStatisticalUtil;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ReplacementServer;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** The weather page's minute-rain and daily cards, for Tokyo and New York, with the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPageCardsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ApexHomeActivity> controller;
    private CityWeatherManager manager;

    @Before
    public void setUp() throws Exception {
        manager = CityWeatherManagerTest.startCore();
        String[] names = {"Tokyo", "New York"};
        double[][] places = {{35.6762, 139.6503}, {40.7128, -74.006}};
        for (int i = 0; i < names.length; i++) {
            CityData city = new CityData(app);
            city.cityName = names[i];
            city.lat = places[i][0];
            city.lng = places[i][1];
            manager.addCityWeatherSync(city, true);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty(ReplacementServer.CLIENT_SETTING);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.call());
    }

    /**
     * The app's start from the given client address, as far as the IP country goes: Robolectric
     * keeps the app's static instances between tests, so the ad statistics' instance, whose
     * creation at start looks the country up, is created anew here as a new process would.
     */
    private void startFrom(String address, String country) throws Exception {
        System.setProperty(ReplacementServer.CLIENT_SETTING, address);
        Constructor<AdStatisticalUtil> start = AdStatisticalUtil.class.getDeclaredConstructor();
        start.setAccessible(true);
        start.newInstance();
        waitFor(() -> country.equals(CaiYunPreferenceUtil.getIpCountry(app)));
    }

    private ApexHomeActivity launch() throws Exception {
        controller = Robolectric.buildActivity(ApexHomeActivity.class).setup();
        final ApexHomeActivity activity = controller.get();
        waitFor(() -> pager(activity).getAdapter().getCount() == 3);
        return activity;
    }

    private static ViewPager pager(ApexHomeActivity activity) {
        return (ViewPager) activity.findViewById(R.id.mApexWeatherViewPager);
    }

    private static ApexWeatherFragment page(ApexHomeActivity activity, int index) {
        pager(activity).setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return (ApexWeatherFragment) ((ApexFragmentPagerAdapter) pager(activity).getAdapter()).getCurrentPrimaryItem();
    }

    /** The server's minute rain for the city, which changes on the hour. */
    private String minutes(CityData city) throws Exception {
        String answer = NetManager.getInstance().fastRequestString(app, System.getProperty("weather.server")
                + "/v2.5/key/" + city.lng + "," + city.lat + "/minutely.json", Method.GET, null, null);
        return new JSONObject(answer).getJSONObject("result").getJSONObject("minutely").getString("description");
    }

    @Test
    public void usStartShowsEachCitysMinuteRain() throws Exception {
        startFrom("192.0.2.9", "US");
        // Asked before the pages ask and again after, so an hour that turns in between is no fault.
        Map<Integer, String> before = new HashMap<>();
        for (CityWeather city : manager.getAllCityWeathersSync()) {
            before.put(city.cityId, minutes(city.cityData));
        }
        ApexHomeActivity activity = launch();
        for (int i = 0; i < 2; i++) {
            ApexWeatherFragment page = page(activity, i);
            CityWeather city = page.getCityWeather();
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.caiyun_main_cardView).getVisibility());
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.caiyun_feedback_cardView).getVisibility());
            final TextView description = (TextView) page.getView().findViewById(R.id.minute_view_description);
            waitFor(() -> description.length() > 0);
            String shown = description.getText().toString();
            if (!shown.equals(before.get(city.cityId))) {
                assertEquals(city.cityData.cityName, minutes(city.cityData), shown);
            }
        }
    }

    @Test
    public void nonUsStartHidesTheMinuteRain() throws Exception {
        startFrom("192.0.2.1", "EG");
        View page = page(launch(), 0).getView();
        assertEquals(View.GONE, page.findViewById(R.id.caiyun_main_cardView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.caiyun_feedback_cardView).getVisibility());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dailyCardOpensTheCitysWeekWithItsWeekdays() throws Exception {
        // The device's zone is west of Tokyo, so each of Tokyo's days begins on the day before there.
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            ApexWeatherFragment page = page(launch(), 0);
            CityWeather tokyo = page.getCityWeather();
            assertEquals("Tokyo", tokyo.cityData.cityName);
            assertEquals(7, ((ViewGroup) page.getView().findViewById(R.id.ll_daily_body)).getChildCount());
            page.getView().findViewById(R.id.ll_daily_card_top_layout).performClick();
            Intent daily = shadowOf(app).getNextStartedActivity();
            assertEquals(DailyActivity.class.getName(), daily.getComponent().getClassName());
            assertEquals(tokyo.cityId, daily.getIntExtra("city_id", 0));

            DailyActivity screen = Robolectric.buildActivity(DailyActivity.class, daily).setup().get();
            ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.daily_content)).getChildAt(0)).getChildAt(0);
            assertEquals(7, rows.getChildCount());
            SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.getDefault());
            java.text.DateFormat date = DateFormat.getMediumDateFormat(app);
            weekday.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            date.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            for (int i = 0; i < 7; i++) {
                long day = tokyo.weatherData.dayForecast.get(i).gmtMills;
                assertEquals(weekday.format(day), text(rows.getChildAt(i), R.id.tv_detail_day_code));
                assertEquals(date.format(day), text(rows.getChildAt(i), R.id.tv_detail_day_date));
            }
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }
}
