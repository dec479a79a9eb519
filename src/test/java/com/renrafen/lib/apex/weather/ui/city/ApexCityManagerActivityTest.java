package com.renrafen.lib.apex.weather.ui.city;

import static org.junit.Assert.assertEquals;
import static com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The city manager page: search a city on the replacement server, add it, pick it for home. */
@RunWith(RobolectricTestRunner.class)
public class ApexCityManagerActivityTest {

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
        row(results, 0).itemView.performClick();
        waitFor(() -> cities.getAdapter().getItemCount() == 1);

        CityWeather paris = manager.getAllCityWeathersSync().get(0);
        assertEquals("Paris", paris.cityData.cityName);
        assertEquals("Paris", name(cities, 0));
        row(cities, 0).itemView.performClick();
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertEquals(paris.cityId, shadowOf(activity).getResultIntent().getIntExtra("city_index", -1));
    }

    private static CityData city(String name, double lat, double lng) {
        CityData city = new CityData(RuntimeEnvironment.getApplication());
        city.cityName = name;
        city.lat = lat;
        city.lng = lng;
        return city;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.mCityManagerCityNameTv)).getText().toString();
    }

    @Test
    public void makesACityFirstAndDeletesOne() throws Exception {
        final CityWeatherManager manager = CityWeatherManagerTest.startCore();
        manager.addCityWeatherSync(city("London", 51.5074, -0.1278));
        manager.addCityWeatherSync(city("Paris", 48.8566, 2.3522));
        CityManager.getInstance().init();
        ApexCityManagerActivity activity = Robolectric.buildActivity(ApexCityManagerActivity.class).setup().get();
        final RecyclerView cities = (RecyclerView) activity.findViewById(R.id.mCityMangerRv);
        waitFor(() -> cities.getAdapter().getItemCount() == 2);
        assertEquals("London", name(cities, 0));

        row(cities, 1).itemView.findViewById(R.id.iv_reminder_icon).performClick();
        waitFor(() -> {
            CityWeather current = manager.getCurrentCityWeatherSync();
            return current != null && "Paris".equals(current.cityData.cityName) && "Paris".equals(name(cities, 0));
        });

        row(cities, 1).itemView.findViewById(R.id.mCityManagerDeleteIv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> cities.getAdapter().getItemCount() == 1);
        assertEquals("Paris", manager.getAllCityWeathersSync().get(0).cityData.cityName);
    }
}
