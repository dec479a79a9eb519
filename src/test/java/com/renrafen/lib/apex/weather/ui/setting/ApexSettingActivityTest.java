package com.renrafen.lib.apex.weather.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.local.BatteryOptimizationPreference;
import com.renrafen.lib.apex.weather.ui.setting.dialog.ApexDialogSettingBackground;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;
import com.renrafen.lib.widget.bg.WidgetBackgroundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The settings screen: units, the refresh interval, the background type and its ad card. */
@RunWith(RobolectricTestRunner.class)
public class ApexSettingActivityTest {

    private ApexSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        CityWeatherManagerTest.startCore();
        // The battery guide is offered on Samsung phones only.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        activity = Robolectric.buildActivity(ApexSettingActivity.class).setup().get();
    }

    @Test
    public void changesUnits() {
        assertEquals("3 hours", ((TextView) activity.findViewById(R.id.tv_current_refresh_interval)).getText().toString());
        // The temperature choice: left is Celsius, right Fahrenheit.
        ((ViewGroup) activity.findViewById(R.id.sev_temp_unit)).getChildAt(1).performClick();
        assertEquals("℉", WeatherDataUnitManager.getInstance().getTempUnit());

        activity.findViewById(R.id.ll_settings_item_wind_speed_unit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("mph", WeatherDataUnitManager.getInstance().getSpeedUnit());
        assertEquals("mph", ((TextView) activity.findViewById(R.id.tv_wind_speed_current_unit)).getText().toString());
    }

    @Test
    public void choosesTheBackground() {
        activity.findViewById(R.id.ll_settings_item_background).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mSettingBackgroundDialogLinLocation).performClick();
        assertEquals(2, WidgetBackgroundManager.getInstance().getBackgroundViewType(activity));

        // A caller's title, set before show as usual, shows, and its callback hears the row.
        ApexDialogSettingBackground picker = new ApexDialogSettingBackground(activity, 2);
        int[] chosen = {-1};
        picker.setCallback((shown, position) -> chosen[0] = position);
        picker.setTitle("Background");
        picker.show();
        assertEquals("Background", ((TextView) picker.findViewById(R.id.mSettingBackgroundDialogTitle)).getText().toString());
        picker.findViewById(R.id.mSettingBackgroundDialogLinDefault).performClick();
        assertEquals(0, chosen[0]);
        assertEquals(1, WidgetBackgroundManager.getInstance().getBackgroundViewType(activity));
    }

    @Test
    public void guidesToTheBatteryOptimizationException() {
        ResolveInfo systemScreen = new ResolveInfo();
        systemScreen.activityInfo = new ActivityInfo();
        systemScreen.activityInfo.packageName = "com.android.settings";
        systemScreen.activityInfo.name = "RequestIgnoreBatteryOptimizations";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName())), systemScreen);
        View widgetUpdateRow = activity.findViewById(R.id.ll_settings_item_widget_update);
        assertEquals(View.VISIBLE, widgetUpdateRow.getVisibility());
        widgetUpdateRow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ig_battery_add).performClick();
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());

        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(View.GONE, widgetUpdateRow.getVisibility());
        assertTrue(BatteryOptimizationPreference.isAllowIgnoreBatteryOptimization(activity));
    }

    @Test
    public void theAdCardAsksForItsAd() throws Exception {
        // The card holds its own layout until the platforms' answer (none fills here) empties it.
        ViewGroup card = (ViewGroup) activity.findViewById(R.id.mApexSettingAdCard);
        for (long end = System.currentTimeMillis() + 20000; card.getChildCount() > 0 && System.currentTimeMillis() < end; Thread.sleep(2)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(0, card.getChildCount());
    }
}
