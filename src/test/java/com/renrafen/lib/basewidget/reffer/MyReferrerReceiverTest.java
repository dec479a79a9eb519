package com.renrafen.lib.basewidget.reffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.renrafen.lib.apex.weather.ui.main.ApexHomeActivity;
import com.renrafen.lib.widget.store.ui.store.StoreActivity;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.obrodex.ezweather.baselibrary.referrer.mul.ReferrerBaseActivity;
import mobi.obrodex.ezweather.baselibrary.referrer.mul.ReferrerBaseAppCompatActivity;

/** Notification and widget clicks open the app's screens, tagged as coming from outside. */
@RunWith(RobolectricTestRunner.class)
public class MyReferrerReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent receive(String action) {
        new MyReferrerReceiver().onReceive(app, new Intent(action));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationClickClosesTheOpenScreensAndOpensTheHomeFromOutside() {
        AmberAdSdk.getInstance().unInit();
        ReferrerBaseAppCompatActivity open = Robolectric.buildActivity(ReferrerBaseAppCompatActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals("referrer_from_icon", open.getMyReferrer());
        assertTrue("a screen restarts the ad SDK of a user who is not pro", AmberAdSdk.getInstance().isInit());

        Intent home = receive(MyReferrerReceiver.WEATHER_NOTIFICATION_MAIN_CLICK);
        assertTrue(open.isFinishing());
        assertEquals(ApexHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("force_notification", home.getStringExtra("referrer"));
        ReferrerBaseActivity opened = Robolectric.buildActivity(ReferrerBaseActivity.class, home).setup().get();
        assertEquals("referrer_from_out", opened.getMyReferrer());
        opened = Robolectric.buildActivity(ReferrerBaseActivity.class, new Intent()).setup().get();
        assertEquals("referrer_unknow", opened.getMyReferrer());
    }

    @Test
    public void widgetClickOpensTheHomeWithTheThemeInUse() {
        Intent click = receive(MyReferrerReceiver.WEATHER_WIDGET_CLICK);
        assertEquals(app.getPackageName(), click.getStringExtra("extra_theme_pkg"));
        ResolveInfo target = app.getPackageManager().resolveActivity(click, 0);
        assertEquals(ApexHomeActivity.class.getName(), target.activityInfo.targetActivity);
    }

    @Test
    public void storeClickOpensTheStore() {
        Intent store = receive(MyReferrerReceiver.WEATHER_NOTIFICATION_STORE_CLICK);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("referrer_from_out", store.getStringExtra("key_referrer"));
    }
}
