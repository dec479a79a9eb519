package com.renrafen.lib.apex.weather.ui.store;

import static com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.utils.ProDialogManager;
import com.renrafen.lib.apex.weather.utils.StoreConfigUtils;
import com.renrafen.lib.store.data.ItemData;
import com.renrafen.lib.widget.store.StoreManager;
import com.renrafen.lib.widget.store.config.ConfigureStoreList;
import com.renrafen.lib.widget.store.delegate.IPlugItemClickListener;
import com.renrafen.lib.widget.store.ui.store.StoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

/** The store's widget tab: the catalogue from the store's server, page by page, its load error, and a tap on an item. */
@RunWith(RobolectricTestRunner.class)
public class WidgetStoreFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        StoreConfigUtils.initStoreManager(app, new ArrayList<>());
    }

    /** The list inside the widget tab of a newly opened store screen. */
    private RecyclerView openStore() {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ViewGroup pull = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mLibWidgetStoreRv)).getChildAt(0);
        for (int i = 0; ; i++) {
            if (pull.getChildAt(i) instanceof RecyclerView) return (RecyclerView) pull.getChildAt(i);
        }
    }

    /** Items of the list, less the pro banner at its head. */
    private static int items(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    private static View itemView(RecyclerView list, int item) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.findViewHolderForAdapterPosition(item + 1).itemView;
    }

    @Test
    public void listShowsTheCataloguePageByPage() throws Exception {
        final RecyclerView list = openStore();
        waitFor(() -> items(list) == 20);
        assertEquals(app.getString(R.string.free), ((TextView) itemView(list, 0).findViewById(R.id.mLibStorePriceTv)).getText().toString());
        assertEquals("$ 0.99", ((TextView) itemView(list, 1).findViewById(R.id.mLibStorePriceTv)).getText().toString());
        list.scrollToPosition(20);
        waitFor(() -> items(list) == 24);
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        final RecyclerView list = openStore();
        waitFor(() -> items(list) == 20);
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("weather.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        list.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        ReplacementServer.start();
        waitFor(() -> {
            list.scrollBy(0, -1);
            list.scrollBy(0, 1);
            return items(list) == 24;
        });
    }

    @Test
    public void loadErrorOffersAReload() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("weather.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        RecyclerView list = openStore();
        View store = (View) list.getParent().getParent().getParent();
        waitFor(() -> store.findViewById(R.id.ll_load_error_layout_a).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.load_error), ((TextView) store.findViewById(R.id.tv_load_error_tips_a)).getText().toString());

        ReplacementServer.start();
        store.findViewById(R.id.btn_reload).performClick();
        waitFor(() -> items(list) == 20);
        assertEquals(View.GONE, store.findViewById(R.id.mLibWidgetLoadingLayout).getVisibility());
    }

    @Test
    public void tapDownloadsAFreeItemOffersProForAPaidOneOrGoesToThePlugInListener() throws Exception {
        RecyclerView list = openStore();
        waitFor(() -> items(list) == 20);
        itemView(list, 0).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("com.ixrazo.apex.widget.clock.light", market.getData().getQueryParameter("id"));

        itemView(list, 1).performClick();
        assertTrue(ProDialogManager.getInstance().isShowing());
        ProDialogManager.getInstance().dismissAndDestroy();

        // With the store's plug-in switch on, the store list's listener takes the tap.
        final String[] tapped = new String[1];
        StoreManager.get().setStoreList(new ConfigureStoreList.Builder().setWidgetPlugSwitch(true).setPlugItemClickListener(new IPlugItemClickListener() {
            @Override
            public void onPlugItemClick(View view, int position) {
            }

            @Override
            public void onWidgetPluginItemClick(View view, int position, ItemData data, Drawable drawable) {
                tapped[0] = position + " " + data.getPackageName();
            }
        }).build());
        itemView(list, 1).performClick();
        assertEquals("1 com.ixrazo.apex.widget.forecast.light", tapped[0]);
    }
}
