package mobi.obrodex.ezweather.baselibrary.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;

/** On Android 12 and later a broadcast's PendingIntent opens the bridge, which sends the action on and closes. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastBridgeActivityTest {

    @Test
    public void bridgeResendsTheActionAsABroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        PendingIntent pendingIntent = BroadcastBridgeActivity.activityBridge(app, 7,
                new Intent("weather_notification_main_click"), 0);
        ShadowPendingIntent shadow = shadowOf(pendingIntent);
        assertTrue(shadow.isActivityIntent());
        assertTrue((shadow.getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);

        BroadcastBridgeActivity activity = Robolectric.buildActivity(BroadcastBridgeActivity.class,
                shadow.getSavedIntent()).setup().get();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("weather_notification_main_click", sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }
}
