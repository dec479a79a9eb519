package com.renrafen.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrazo.apex.weather.MainActivity;
import com.ixrazo.apex.weather.R;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;
import com.renrafen.lib.widget.render.RemoteViewUtil;
import com.renrafen.lib.widget.render.TextConfig;
import com.renrafen.lib.widget.render.TextRenderUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Method;

/** The home-screen widget, placed through AppWidgetManager and drawn by RemoteViewUtil through the app's theme plug-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CityWeatherManager manager;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        manager = CityWeatherManagerTest.startCore();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private CityWeather city(String name, double lat, double lng) {
        CityData city = new CityData(app);
        city.cityName = city.longName = city.showAddressName = name;
        city.lat = lat;
        city.lng = lng;
        return manager.addCityWeatherSync(city, true);
    }

    private static Bitmap image(View widget, int id) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap();
    }

    private Bitmap drawable(int id) {
        return ((BitmapDrawable) app.getDrawable(id)).getBitmap();
    }

    /** Reads the temperature digits back: each slot's image is matched with the renderer's image of each character. */
    private String temperature(View widget) throws Exception {
        TextConfig config = new TextConfig();
        config.setTextColor(app.getColor(R.color.widget_temp_color));
        config.setTextSize(ToolUtils.dp2px(app, app.getResources().getInteger(R.integer.widget_temp_size_dp)));
        config.setTypeface(TextRenderUtil.getWidgetTempTypeface(app, app.getPackageName()));
        Method render = RemoteViewUtil.class.getDeclaredMethod("getTextBitmap", Context.class, String.class, TextConfig.class);
        render.setAccessible(true);
        StringBuilder shown = new StringBuilder();
        for (int slot : new int[]{R.id.temp1, R.id.temp2, R.id.temp3, R.id.temp4}) {
            for (char c : "-0123456789°".toCharArray()) {
                if (image(widget, slot).sameAs((Bitmap) render.invoke(new RemoteViewUtil(), app, String.valueOf(c), config))) {
                    shown.append(c);
                }
            }
        }
        return shown.toString();
    }

    private String assertShows(int widgetId, CityWeather city) throws Exception {
        View widget = widgets.getViewFor(widgetId);
        WeatherData.CurrentConditions now = city.weatherData.currentConditions;
        assertEquals(city.cityData.showAddressName, ((TextView) widget.findViewById(R.id.address)).getText().toString());
        String temperature = temperature(widget);
        assertEquals(now.showTemperature(app) + "°", temperature);
        int icon = new MainActivity().getIconIdByWeatherString(String.valueOf(now.weatherIcon), now.isLight());
        assertTrue(image(widget, R.id.todayimage).sameAs(drawable(icon)));
        return temperature;
    }

    @Test
    public void placedWidgetShowsTheCurrentCityAndFollowsCityAndUnitChanges() throws Exception {
        CityWeather tokyo = city("Tokyo", 35.68, 139.65);
        CityWeather paris = city("Paris", 48.85, 2.35);
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_fw_type1);
        assertShows(widgetId, tokyo);

        assertTrue(manager.setCurrentCityWeatherSync(paris));
        shadowOf(Looper.getMainLooper()).idle();
        String celsius = assertShows(widgetId, paris);

        WeatherDataUnitManager.getInstance().setTempUnit("℉");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(celsius, assertShows(widgetId, paris));
    }

    @Test
    public void aWeatherThePluginDoesNotKnowShowsItsUnknownIcon() throws Exception {
        CityWeather city = new CityWeather(new CityData(app));
        city.weatherData.canUse = true;
        city.weatherData.currentConditions.weatherIcon = 9;
        manager.addCityWeatherSync(city, false);
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_fw_type1);
        assertTrue(image(widgets.getViewFor(widgetId), R.id.todayimage).sameAs(drawable(R.drawable.wic_unknow)));
    }
}
