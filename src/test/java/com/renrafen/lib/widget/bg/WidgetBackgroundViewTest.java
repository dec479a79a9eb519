package com.renrafen.lib.widget.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.apex.weather.ui.main.ApexHomeActivity;
import com.renrafen.lib.apex.weather.ui.setting.ApexSettingActivity;
import com.renrafen.lib.apex.weather.utils.BackgroundLoader;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;
import com.renrafen.lib.widget.bg.extra.lwp.AmberGdxParallaxView;
import com.renrafen.lib.widget.bg.extra.lwp.parallax.AmberParallaxView;
import com.renrafen.lib.widget.bg.extra.lwp.parallax.BaseConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

/** The settings' background choice changes what the weather page shows behind each city. */
@RunWith(RobolectricTestRunner.class)
public class WidgetBackgroundViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Chooses a background in the settings screen's dialog, as the user does. */
    private static void chooseInSettings(int option) {
        ActivityController<ApexSettingActivity> settings = Robolectric.buildActivity(ApexSettingActivity.class).setup();
        settings.get().findViewById(R.id.ll_settings_item_background).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        settings.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSettingSwitchesBetweenThePictureAndTheAnimatedSceneOfEachCitysWeather() throws Exception {
        // libGDX's natives are built for Android, not for the machine the tests run on.
        GdxNativesLoader.disableNativesLoading = true;
        CityWeatherManager manager = CityWeatherManagerTest.startCore();
        // Places whose conditions the replacement server always makes different.
        for (double lat : new double[]{10, 10.25}) {
            CityData city = new CityData(app);
            city.cityName = "City " + lat;
            city.lat = lat;
            city.lng = 20;
            manager.addCityWeatherSync(city, true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<ApexHomeActivity> controller = Robolectric.buildActivity(ApexHomeActivity.class).setup();
        final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.mApexWeatherViewPager);
        CityWeatherManagerTest.waitFor(() -> pager.getAdapter().getCount() == 3);
        WidgetBackgroundView background = (WidgetBackgroundView) controller.get().findViewById(R.id.bg_weather_view);
        CityWeather[] cities = {CityManager.getInstance().getCityWeatherByIndex(0), CityManager.getInstance().getCityWeatherByIndex(1)};

        int[] pictures = new int[2];
        for (int i = 0; i < 2; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            pictures[i] = shadowOf(background.getBackground()).getCreatedFromResId();
            assertEquals(BackgroundLoader.getBackgroundRes(cities[i].weatherData.currentConditions.weatherIcon,
                    cities[i].weatherData.currentConditions.isLight()), pictures[i]);
            assertEquals(0, background.getChildCount());
        }
        assertNotEquals(pictures[0], pictures[1]);

        chooseInSettings(R.id.mSettingBackgroundDialogLinLocation);
        AmberGdxParallaxView animated = (AmberGdxParallaxView) background.getChildAt(0);
        assertNotEquals(animated.getWeather(cities[0]), animated.getWeather(cities[1]));
        for (int i = 1; i >= 0; i--) {
            pager.setCurrentItem(i);
            // The scene is swapped under the dark flash of the change's animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            assertEquals(View.VISIBLE, animated.getVisibility());
            // Rain is played over the cloudy scenes.
            String scene = animated.getWeather(cities[i]).name().toLowerCase(Locale.ROOT).replace("rain", "cloudy");
            assertEquals(scene + "/3.jpg", BaseConstants.imagePaths[0]);
        }

        chooseInSettings(R.id.mSettingBackgroundDialogLinDefault);
        assertEquals(View.GONE, animated.getVisibility());
        assertEquals(pictures[0], shadowOf(background.getBackground()).getCreatedFromResId());
        controller.pause().stop().destroy();
    }

    @Test
    public void theAnimatedSceneChosenBeforeTheStartShowsWhenTheHomePageStarts() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        CityData city = new CityData(app);
        city.cityName = "City";
        city.lat = 10;
        city.lng = 20;
        CityWeatherManagerTest.startCore().addCityWeatherSync(city, true);
        WidgetBackgroundManager.getInstance().setBackgroundViewType(app, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<ApexHomeActivity> controller = Robolectric.buildActivity(ApexHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WidgetBackgroundView background = (WidgetBackgroundView) controller.get().findViewById(R.id.bg_weather_view);
        AmberGdxParallaxView animated = (AmberGdxParallaxView) background.getChildAt(0);
        assertEquals(View.VISIBLE, animated.getVisibility());
        // Taken off the window and put back, as a pager does, the scene still takes new layers.
        AmberParallaxView scene = (AmberParallaxView) animated.getChildAt(0);
        animated.removeView(scene);
        animated.addView(scene, 0);
        scene.reloadResource("snow", 3, true);
        assertEquals("snow/3.jpg", scene.mSensorWallpaperRender2.reloadBackgroundImagePaths[0]);
        controller.pause().stop().destroy();
    }
}
