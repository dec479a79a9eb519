package com.renrafen.lib.apex.weather.ui;

import static com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.apex.weather.ui.city.ApexCityManagerActivity;
import com.renrafen.lib.apex.weather.ui.main.ApexHomeActivity;
import com.renrafen.lib.apex.weather.ui.main.ApexHomeActivityTest;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.weatherdata.core.SDKContentProvider;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnit;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Home, city manager and settings as a new user meets them, with the replacement server running. */
@RunWith(RobolectricTestRunner.class)
public class NewUserTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CityWeatherManager manager;

    @Before
    public void setUp() throws Exception {
        manager = CityWeatherManagerTest.startCore();
    }

    private CityWeather add(String name, double lat, double lng) {
        CityData city = new CityData(app);
        city.cityName = name;
        city.lat = lat;
        city.lng = lng;
        return manager.addCityWeatherSync(city);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void deletingTheCurrentCityWithNoLocatedCityMakesAnotherCurrent() throws Exception {
        add("London", 51.5074, -0.1278);
        add("Paris", 48.8566, 2.3522);
        CityManager.getInstance().init();
        ApexCityManagerActivity activity = Robolectric.buildActivity(ApexCityManagerActivity.class).setup().get();
        final RecyclerView cities = (RecyclerView) activity.findViewById(R.id.mCityMangerRv);
        waitFor(() -> cities.getAdapter().getItemCount() == 2);

        row(cities, 0).itemView.findViewById(R.id.mCityManagerDeleteIv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> cities.getAdapter().getItemCount() == 1 && manager.getCurrentCityWeatherSync() != null);
        for (CityWeather city : manager.getAllCityWeathersSync()) {
            assertNotNull(city.cityData);
        }
        assertEquals("Paris", manager.getCurrentCityWeatherSync().cityData.cityName);
    }

    @Test
    public void settingACurrentCityClearsTheOtherCurrentRowInTheSameStep() {
        add("London", 51.5074, -0.1278);
        CityWeather paris = add("Paris", 48.8566, 2.3522);
        paris.isCurrent = true;
        // The last step of one caller's switch, after another caller has already cleared the old row.
        new SDKContentProvider.ContentProviderHelper(app).updateCityWeather(app, paris, true, false, true);
        int current = 0;
        for (CityWeather city : manager.getAllCityWeathersSync()) {
            current += city.isCurrent ? 1 : 0;
        }
        assertEquals(1, current);
        assertEquals("Paris", manager.getCurrentCityWeatherSync().cityData.cityName);
    }

    @Test
    public void aUnitChangeFromAnotherAppReachesTheObserversOnTheMainThread() throws Exception {
        final List<Object> heard = new ArrayList<>();
        WeatherDataUnitManager.ConfigChangeObserver observer = new WeatherDataUnitManager.ConfigChangeObserver() {
            public void onChangeTemp(Context context, String unit, int index) {
                heard.add(unit);
                heard.add(Looper.myLooper() == Looper.getMainLooper());
            }
            public void onChangeSpeed(Context context, String unit, int index) {}
            public void onChangeDistance(Context context, String unit, int index) {}
            public void onChangePres(Context context, String unit, int index) {}
            public void onChangePrec(Context context, String unit, int index) {}
            public void onChangeClock(Context context, String unit, int index) {}
        };
        WeatherDataUnitManager.getInstance().registerUnitObserver(app, observer);
        try {
            final ContentValues unit = new ContentValues();
            unit.put(WeatherDataUnit.DB_COLUMN_NAME_TEMP, "℉");
            unit.put(WeatherDataUnit.IS_SELF, false);
            // As another app's insert arrives, on a binder thread.
            Thread binder = new Thread(() -> app.getContentResolver().insert(
                    Uri.parse("content://" + app.getPackageName() + ".SDKContentProvider/UnitConfig/insert"), unit));
            binder.start();
            binder.join();
            waitFor(() -> !heard.isEmpty());
            assertEquals("℉", heard.get(0));
            assertEquals(true, heard.get(1));
        } finally {
            WeatherDataUnitManager.getInstance().unregisterUnitObserver(app, observer);
        }
    }

    @Test
    public void theCityPickedInTheManagerOpenedFromTheDrawerShowsOnHome() throws Exception {
        add("Tokyo", 35.68, 139.69);
        CityWeather paris = add("Paris", 48.8566, 2.3522);
        ActivityController<ApexHomeActivity> controller = Robolectric.buildActivity(ApexHomeActivity.class).setup();
        try {
            ApexHomeActivity activity = controller.get();
            final ViewPager pager = (ViewPager) activity.findViewById(R.id.mApexWeatherViewPager);
            waitFor(() -> pager.getAdapter().getCount() == 3);
            ApexHomeActivityTest.clickInDrawer(activity, ((NavigationView) activity.findViewById(R.id.mApexWeatherNavigation))
                    .getHeaderView(0).findViewById(com.renrafen.lib.basewidget.R.id.city_manager_layout));
            ShadowActivity.IntentForResult manager = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(ApexCityManagerActivity.class.getName(), manager.intent.getComponent().getClassName());
            shadowOf(activity).receiveResult(manager.intent, 1000, new Intent().putExtra("city_index", paris.cityId));
            waitFor(() -> pager.getCurrentItem() == 1);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theFirstAddSaysTheCityIsAddedAndHintsAtItsReminderIcon() throws Exception {
        add("London", 51.5074, -0.1278);
        CityManager.getInstance().init();
        ApexCityManagerActivity activity = Robolectric.buildActivity(ApexCityManagerActivity.class).setup().get();
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.rv_search_result_list);
        final RecyclerView cities = (RecyclerView) activity.findViewById(R.id.mCityMangerRv);
        waitFor(() -> cities.getAdapter().getItemCount() == 1);
        ((EditText) activity.findViewById(R.id.mCityMangerEdit)).setText("Paris");
        activity.findViewById(R.id.mCityMangerSearchIv).performClick();
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        row(results, 0).itemView.performClick();
        waitFor(() -> cities.getAdapter().getItemCount() == 2);

        String added = app.getString(com.renrafen.lib.basewidget.R.string.location_added);
        assertTrue(ShadowToast.showedToast(added));
        assertFalse(added.contains("already"));
        // The added city's row is bound; its reminder icon then gets the one-time hint.
        row(cities, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View hint = activity.findViewById(R.id.iv_reminder_guide_view);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.measure(0, 0);
        assertTrue(hint.getMeasuredWidth() > 0 && hint.getMeasuredHeight() > 0);
    }

    @Test
    public void theFirstOpenIsReportedAndShowsNoStartAd() {
        ActivityController<ApexHomeActivity> controller = Robolectric.buildActivity(ApexHomeActivity.class).create();
        try {
            assertEquals(View.GONE, controller.get().findViewById(R.id.layout_star_anim).getVisibility());
            assertEquals(1, AppUseInfo.getInstance().getOpenCount());
            boolean reported = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
                reported |= item.msg.startsWith("event main_first_open ");
            }
            assertTrue(reported);
        } finally {
            controller.destroy();
        }
    }
}
