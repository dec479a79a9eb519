package com.renrafen.lib.apex.weather.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The city manager page: search a city on the replacement server, add it, pick it for home. */
@RunWith(RobolectricTestRunner.class)
public class ApexCityManagerActivityTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void searchAddAndPickCity() throws Exception {
        final CityWeatherManager manager = CityWeatherManagerTest.startCore();
        CityManager.getInstance().init();
        ActivityController<ApexCityManagerActivity> controller = Robolectric.buildActivity(ApexCityManagerActivity.class).setup();
        ApexCityManagerActivity activity = controller.get();
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.rv_search_result_list);
        final RecyclerView cities = (RecyclerView) activity.findViewById(R.id.mCityMangerRv);

        ((EditText) activity.findViewById(R.id.mCityMangerEdit)).setText("Paris");
        activity.findViewById(R.id.mCityMangerSearchIv).performClick();
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        results.measure(0, 0);
        results.layout(0, 0, 1000, 2000);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> cities.getAdapter().getItemCount() == 1);

        CityWeather paris = manager.getAllCityWeathersSync().get(0);
        assertEquals("Paris", paris.cityData.cityName);
        cities.measure(0, 0);
        cities.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = cities.findViewHolderForAdapterPosition(0);
        assertEquals("Paris", ((TextView) row.itemView.findViewById(R.id.mCityManagerCityNameTv)).getText().toString());
        row.itemView.performClick();
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertEquals(paris.cityId, shadowOf(activity).getResultIntent().getIntExtra("city_index", -1));
    }
}
