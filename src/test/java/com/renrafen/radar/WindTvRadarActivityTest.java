package com.renrafen.radar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.basewidget.otheractivity.WindTvRadarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The radar screen opened for a place loads the radar page, which is then moved to that place. */
@RunWith(RobolectricTestRunner.class)
public class WindTvRadarActivityTest {

    @Test
    public void radarScreenLoadsThePageForThePlace() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WindTvRadarActivity.class)
                .putExtra("lat", 48.85).putExtra("lng", 2.35);
        WindTvRadarActivity activity = Robolectric.buildActivity(WindTvRadarActivity.class, intent).setup().get();
        AmberRadarView radarView = (AmberRadarView) activity.findViewById(R.id.amber_radar_view);
        WebView webView = (WebView) radarView.getChildAt(0);
        assertEquals("file:///android_asset/radar_index.html", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/radar_index.html");
        assertEquals("javascript: reloadLatLng(48.85,2.35)", shadowOf(webView).getLastLoadedUrl());
    }
}
