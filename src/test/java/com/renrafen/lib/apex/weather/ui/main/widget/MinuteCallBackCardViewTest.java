package com.renrafen.lib.apex.weather.ui.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renrafen.caiyun.R;
import com.renrafen.caiyun.dialog.CaiYunFeedBackSuccess;
import com.renrafen.caiyun.pres.CaiYunPreferenceUtil;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The weather feedback card: the user picks the weather they see, the feedback is sent and saved. */
@RunWith(RobolectricTestRunner.class)
public class MinuteCallBackCardViewTest {

    @Test
    public void sendsTheChosenWeather() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CityData city = new CityData(activity);
        city.lat = 40.7128;
        city.lng = -74.006;
        MinuteCallBackCardView card = new MinuteCallBackCardView(activity);
        card.fillData(CityWeatherManagerTest.startCore().addCityWeatherSync(city, true));

        card.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup types = (RadioGroup) dialog.findViewById(R.id.rg_caiyun_feedback_types);
        RadioButton lightRain = (RadioButton) types.getChildAt(3);
        assertEquals(CaiYunPreferenceUtil.LIGHT_RAIN, lightRain.getText().toString());
        lightRain.setChecked(true);
        dialog.findViewById(R.id.tv_caiyun_feedback_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CaiYunFeedBackSuccess);

        CityWeatherManagerTest.waitFor(() -> CaiYunPreferenceUtil.getFeedBackTime(activity) > 0);
    }
}
