package com.ixrazo.apex.weather;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Context plugin(final String packageName) {
        return new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    private String label(Context pluginContext, int id) {
        View view = MainActivity.getBaseRemoteViews(pluginContext, context).apply(context, new FrameLayout(context));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetShowsTheWidgetPackagesTemperatureUnit() {
        Context widget = plugin("mobi.infolife.ezweather.widget.theme");
        assertEquals("C", label(widget, R.id.symbol));
        PreferenceManager.getDefaultSharedPreferences(widget).edit().putString(WeatherDataUnitUtil.TEMP_UNIT, "℉").commit();
        assertEquals("F", label(widget, R.id.symbol));
        assertEquals("F", label(widget, R.id.symbol_2));
    }

    @Test
    public void otherPackagesWithoutAProviderKeepTheLayoutsText() {
        assertEquals("", label(plugin("com.example.other"), R.id.symbol));
    }

    @Test
    public void weatherCodesMapToDayNightAndUnknownIcons() {
        MainActivity plugin = new MainActivity();
        assertEquals(R.drawable.wic_sunny, plugin.getIconIdByWeatherString("1", true));
        assertEquals(R.drawable.wic_clear_n, plugin.getIconIdByWeatherString("33", false));
        assertEquals(R.drawable.wic_big_cloudy, plugin.getIconIdByWeatherString("7", false));
        assertEquals(R.drawable.wic_unknow, plugin.getIconIdByWeatherString("9", true));
        assertEquals(R.drawable.wic_unknow, plugin.getIconIdByWeatherString(null, true));
    }
}
