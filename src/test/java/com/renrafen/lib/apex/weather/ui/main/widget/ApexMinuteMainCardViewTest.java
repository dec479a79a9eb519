package com.renrafen.lib.apex.weather.ui.main.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ReplacementServer;

/** The minute-rain card asks the minute-rain service for the city's next two hours and shows them. */
@RunWith(RobolectricTestRunner.class)
public class ApexMinuteMainCardViewTest {

    @Test
    public void showsTheRainOfTheNextTwoHours() throws Exception {
        ReplacementServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApexMinuteMainCardView card = new ApexMinuteMainCardView(activity);
        CityData paris = new CityData(activity);
        paris.lat = 48.8566;
        paris.lng = 2.3522;
        card.fillData(new CityWeather(paris));

        final TextView description = (TextView) card.findViewById(R.id.minute_view_description);
        CityWeatherManagerTest.waitFor(() -> description.length() > 0);
        String text = description.getText().toString();
        assertTrue(text, text.startsWith("Rain starting in ") || text.equals("No rain in the next two hours"));
    }
}
