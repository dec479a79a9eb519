package com.renrafen.lib.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.apex.weather.ui.main.ApexHomeActivity;
import com.renrafen.lib.report.impl.R;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/** The morning report shows the current city's weather of the day, and its switch and buttons act. */
@RunWith(RobolectricTestRunner.class)
public class BriefReportMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    private CityWeather add(CityWeatherManager manager, String name, double lat, double lng) {
        CityData city = new CityData(app);
        city.cityName = name;
        city.lat = lat;
        city.lng = lng;
        return manager.addCityWeatherSync(city, true);
    }

    private String text(BriefReportMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A zone where it is not Saturday within the hour: a Saturday's morning report is the weekend's. */
    private static TimeZone zoneWithoutSaturday() {
        for (String id : new String[]{"Etc/GMT+12", "Etc/GMT-14"}) {
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone(id));
            Calendar soon = (Calendar) now.clone();
            soon.add(Calendar.HOUR_OF_DAY, 1);
            if (now.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && soon.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                return now.getTimeZone();
            }
        }
        throw new AssertionError("two zones 26 hours apart are never both near a Saturday");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void morningReportShowsTheCurrentCitysDay() throws Exception {
        TimeZone.setDefault(zoneWithoutSaturday());
        CityWeatherManager manager = CityWeatherManagerTest.startCore();
        add(manager, "Tokyo", 35.68, 139.69);
        CityWeather paris = add(manager, "Paris", 48.8566, 2.3522);
        manager.setCurrentCityWeatherSync(paris);

        final BriefReportMainActivity activity = Robolectric.buildActivity(BriefReportMainActivity.class,
                new Intent(app, BriefReportMainActivity.class).putExtra("report_type", 0)).setup().get();
        CityWeatherManagerTest.waitFor(() -> "Paris".equals(text(activity, R.id.report_location_tv)));
        assertEquals(activity.getString(R.string.lib_report_today_weather), text(activity, R.id.report_type_tv));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        WeatherData.Day today = paris.weatherData.dayForecast.get(0);
        assertEquals(today.dayTime.showTxtShort(app), text(activity, R.id.report_message_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.report_temp_layout).getVisibility());
        assertEquals(today.dayTime.showHighTemperature(app) + "°", text(activity, R.id.report_temp_high));
        assertEquals(today.dayTime.showLowTemperature(app) + "°", text(activity, R.id.report_temp_low_tv));

        activity.findViewById(R.id.report_checkedTv).performClick();
        assertFalse(ReportManger.getInstance().isMorningReportOpen(app));
        activity.findViewById(R.id.report_checkedTv).performClick();
        assertTrue(ReportManger.getInstance().isMorningReportOpen(app));

        activity.findViewById(R.id.report_more_detail_tv).performClick();
        assertEquals(ApexHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
