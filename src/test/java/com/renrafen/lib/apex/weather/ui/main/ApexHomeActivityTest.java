package com.renrafen.lib.apex.weather.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.ixrazo.apex.weather.WeatherApplication;
import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.apex.weather.ui.city.ApexCityManagerActivity;
import com.renrafen.lib.apex.weather.ui.details.HourlyActivity;
import com.renrafen.lib.apex.weather.ui.main.adapter.ApexFragmentPagerAdapter;
import com.renrafen.lib.apex.weather.ui.main.weather.ApexWeatherFragment;
import com.renrafen.lib.apex.weather.ui.setting.ApexSettingActivity;
import com.renrafen.lib.apex.weather.utils.ProDialogManager;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.basewidget.otheractivity.WindTvRadarActivity;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;
import com.renrafen.lib.widget.store.ui.store.StoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The home screen's jobs, with two cities whose weather comes from the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ApexHomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The screen under test; destroyed after each test so its presenter stops observing the cities. */
    private ActivityController<ApexHomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        CityWeatherManager manager = CityWeatherManagerTest.startCore();
        for (String name : new String[]{"Tokyo", "Paris"}) {
            CityData city = new CityData(app);
            city.cityName = name;
            city.lat = name.length();
            city.lng = name.length() * 10;
            manager.addCityWeatherSync(city, true);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.call());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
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

    private static ApexWeatherFragment fragment(ApexHomeActivity activity) {
        return (ApexWeatherFragment) ((ApexFragmentPagerAdapter) pager(activity).getAdapter()).getCurrentPrimaryItem();
    }

    private static View page(ApexHomeActivity activity) {
        return fragment(activity).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void appStartStartsTheCoreCitiesCountersAndAds() throws Exception {
        assertTrue(app instanceof WeatherApplication);
        waitFor(() -> CityManager.getInstance().getAllCityWeather().size() == 2);
        assertNotNull(AppUseInfo.getInstance());
        assertTrue(AmberAdSdk.getInstance().isInit());
    }

    @Test
    public void startPageThenOnePageOfCardsPerCity() throws Exception {
        AppUseInfo.getInstance().addOpenCount();
        controller = Robolectric.buildActivity(ApexHomeActivity.class).create();
        View startPage = controller.get().findViewById(R.id.layout_star_anim);
        assertEquals(View.VISIBLE, startPage.getVisibility());
        assertNotNull(controller.get().findViewById(R.id.img_star_page_icon).getAnimation());
        final ApexHomeActivity activity = controller.start().resume().visible().get();
        // The start ad finds no ad network to fill it, so the start page goes at once.
        waitFor(() -> startPage.getVisibility() == View.GONE && pager(activity).getAdapter().getCount() == 3);
        CityWeather tokyo = CityManager.getInstance().getCityWeatherByIndex(0);
        assertEquals("Tokyo", text(activity.getWindow().getDecorView(), R.id.mApexWeatherCityNameTv));
        View page = page(activity);
        assertEquals(String.valueOf(tokyo.weatherData.currentConditions.showTemperature(app)), text(page, R.id.mNowTempTv));
        assertEquals(tokyo.weatherData.currentConditions.showHumidity(app) + "%", text(page, R.id.mInfoHumidityTv));
        assertEquals(tokyo.weatherData.dayForecast.get(1).dayTime.showLowTemperature(app) + "°/"
                + tokyo.weatherData.dayForecast.get(1).dayTime.showHighTemperature(app) + "°", text(page, R.id.tv_right_day_low_high_temp));
        assertFalse(text(page, R.id.text_next_full_moon_date).isEmpty());
    }

    @Test
    public void backOnTheStartPageClosesTheApp() {
        AppUseInfo.getInstance().addOpenCount();
        controller = Robolectric.buildActivity(ApexHomeActivity.class).create();
        ApexHomeActivity activity = controller.get();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeSwitchesTheCityAndPullRefreshesItsWeather() throws Exception {
        final ApexHomeActivity activity = launch();
        pager(activity).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paris", text(activity.getWindow().getDecorView(), R.id.mApexWeatherCityNameTv));

        final ApexWeatherFragment fragment = fragment(activity);
        final long before = fragment.getCityWeather().weatherData.updateTime;
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.mApexWeatherRefreshLayout);
        Thread.sleep(5);
        fragment.onRefresh();
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("Paris", fragment.getCityWeather().cityData.cityName);
        assertTrue(fragment.getCityWeather().weatherData.updateTime > before);
    }

    @Test
    public void aFailedRefreshKeepsTheWeatherAndSaysSo() throws Exception {
        ApexHomeActivity activity = launch();
        final ApexWeatherFragment fragment = fragment(activity);
        String temperature = text(fragment.getView(), R.id.mNowTempTv);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.mApexWeatherRefreshLayout);
        System.setProperty("weather.server", "http://127.0.0.1:9");
        try {
            fragment.onRefresh();
            waitFor(() -> !refresh.isRefreshing());
        } finally {
            ReplacementServer.start();
        }
        assertEquals(app.getString(R.string.excp_weather_data), ShadowToast.getTextOfLatestToast());
        assertEquals(temperature, text(fragment.getView(), R.id.mNowTempTv));
    }

    @Test
    public void drawerSwitchesCitiesAndOpensItsScreens() throws Exception {
        final ApexHomeActivity activity = launch();
        ViewGroup header = (ViewGroup) ((NavigationView) activity.findViewById(R.id.mApexWeatherNavigation)).getHeaderView(0);
        ViewGroup cities = (ViewGroup) header.findViewById(com.renrafen.lib.basewidget.R.id.left_city_list);
        assertEquals(3, cities.getChildCount());

        clickInDrawer(activity, cities.getChildAt(2));
        assertEquals(2, pager(activity).getCurrentItem());
        clickInDrawer(activity, header.findViewById(com.renrafen.lib.basewidget.R.id.relocation_layout));
        assertEquals(0, pager(activity).getCurrentItem());
        clickInDrawer(activity, header.findViewById(com.renrafen.lib.basewidget.R.id.city_manager_layout));
        assertEquals(ApexCityManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        clickInDrawer(activity, header.findViewById(com.renrafen.lib.basewidget.R.id.customize_layout));
        assertEquals(StoreActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        clickInDrawer(activity, header.findViewById(com.renrafen.lib.basewidget.R.id.setting_layout));
        assertEquals(ApexSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        header.findViewById(com.renrafen.lib.basewidget.R.id.pro_ver_layout).performClick();
        assertTrue(ProDialogManager.getInstance().isShowing());
    }

    /** Opens the drawer with the menu button and taps the item; frames are run as drawing would. */
    public static void clickInDrawer(ApexHomeActivity activity, View item) {
        activity.findViewById(R.id.mApexWeatherMenuIv).performClick();
        runDrawerFrames(activity);
        item.performClick();
        runDrawerFrames(activity);
    }

    private static void runDrawerFrames(ApexHomeActivity activity) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.mApexWeatherDrawLayout);
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void hourlyAndRadarCardsOpenTheirScreens() throws Exception {
        ApexHomeActivity activity = launch();
        CityWeather tokyo = CityManager.getInstance().getCityWeatherByIndex(0);
        View page = page(activity);
        page.findViewById(R.id.ll_hour_card_top_layout).performClick();
        Intent hourly = shadowOf(app).getNextStartedActivity();
        assertEquals(HourlyActivity.class.getName(), hourly.getComponent().getClassName());
        page.findViewById(R.id.mRadarParentLayout).performClick();
        Intent radar = shadowOf(app).getNextStartedActivity();
        assertEquals(WindTvRadarActivity.class.getName(), radar.getComponent().getClassName());
        assertEquals(tokyo.cityData.lat, radar.getDoubleExtra("lat", 0), 0.001);
    }
}
