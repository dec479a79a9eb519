package com.renrafen.lib.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.lib.widget.status.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The uninstall dialog: shown for removed packages, its clean button turns it into a toast that closes itself. */
@RunWith(RobolectricTestRunner.class)
public class UninstalledDialogActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private UninstalledDialogActivity open(long size, String... packages) {
        if (packages.length > 0) {
            UninstalledDialogActivity.start(app, size, packages);
        } else {
            UninstalledDialogActivity.start(app, size);
        }
        assertTrue(UninstalledDialogActivity.UninstallDialogSp.getLastShowUninstallDialogMills(app) > 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(UninstalledDialogActivity.class, intent).setup().get();
    }

    private String text(UninstalledDialogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cleanTurnsTheDialogIntoAToastThatClosesItself() throws Exception {
        UninstalledDialogActivity activity = open(2048, "com.example.removed");
        assertFalse(activity.isFinishing());
        assertTrue(text(activity, R.id.tv_tips_des).endsWith(" MB " + activity.getString(R.string.remaining_files_detected)));
        assertEquals(activity.getString(R.string.app_name), text(activity, R.id.application_mark_name));

        // The ad's place stays in the dialog until every platform has answered (none fills here).
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup ads = (ViewGroup) activity.findViewById(R.id.ll_uninstall_clean_native_ad_container);
        for (long end = System.currentTimeMillis() + 20000; ads.getChildCount() > 0 && System.currentTimeMillis() < end; Thread.sleep(2)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        activity.findViewById(R.id.btn_clean).performClick();
        assertFalse(activity.findViewById(R.id.btn_clean).isClickable());
        // Lottie reads its animation on a thread of its own; the looper's clock runs on until it plays.
        for (long end = System.currentTimeMillis() + 20000; !activity.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(2)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.rl_dialog_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_uninstalled_dialog_toast_container).getVisibility());
        String size = text(activity, R.id.tv_tips_des).split(" MB ")[0];
        assertEquals(size + " MB  " + activity.getString(R.string.install_and_uninstall_cleaned),
                text(activity, R.id.tv_uninstalled_dialog_cleaned));
        assertTrue("no ad fills, so the toast closes itself", activity.isFinishing());
    }

    @Test
    public void closeButtonClosesTheDialog() {
        UninstalledDialogActivity activity = open(2048, "com.example.removed");
        activity.findViewById(R.id.iv_uninstalled_dialog_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutRemovedPackagesNothingIsShown() {
        assertTrue(open(2048).isFinishing());
    }
}
