/*
 * Shows a radar view centred on coordinates passed in the Intent and reports load outcomes as
 * statistics events. start packs lat and lng as extras, onCreate reads them back and hands them to
 * the view, and the RadarCallBack methods fire events. Each event names either the first load or a
 * reload and carries the network type with a success or fail prefix.
 */
package com.renrafen.lib.basewidget.otheractivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrafen.lib.basewidget.AbsStatisticalBaseActivity;
import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.radar.AmberRadarView;
import com.renrafen.radar.RadarCallBack;

import java.util.HashMap;

public class WindTvRadarActivity extends AbsStatisticalBaseActivity implements RadarCallBack {

    private AmberRadarView mAmberRadarView;

    /**
     * The extra keys must match the ones onCreate reads.
     */
    public static void start(Context context, double lat, double lng) {
        Intent intent = new Intent(context, WindTvRadarActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_radar_layout);
        // Sent on every creation, before any load result is known.
        StatisticalManager.getInstance().sendAllEvent(this, "radar_detail_first_load");

        mAmberRadarView = (AmberRadarView) findViewById(R.id.amber_radar_view);
        mAmberRadarView.setRadarCallBack(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra arrives as -999 and is passed to the view unchanged.
            double lat = intent.getDoubleExtra("lat", -999);
            double lng = intent.getDoubleExtra("lng", -999);
            mAmberRadarView.updateLatLng(lat,lng);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onOpenDetail() {
    }

    @Override
    public boolean openDetail() {
        return true;
    }

    @Override
    public void onLoadStart(int loadType) {
    }

    @Override
    public void onLoadSuccess(int loadType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result_network", "success_" + NetUtil.getNetTypeName(this));
        // A loadType of 0 counts as the first load, and any other value counts as a reload. For
        // example, a reload over a given network sends radar_detail_reload with result_network set
        // to "success_" plus that network's type name.
        if (loadType == 0) {
            StatisticalManager.getInstance().sendDefaultEvent(this, "radar_detail_first_load", params);
        } else {
            StatisticalManager.getInstance().sendDefaultEvent(this, "radar_detail_reload", params);
        }
    }

    @Override
    public void onLoadError(int loadType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result_network", "fail_" + NetUtil.getNetTypeName(this));
        // Uses the same loadType mapping as onLoadSuccess, with a "fail_" prefix.
        StatisticalManager.getInstance().sendDefaultEvent(this, (loadType == 0 ? "radar_detail_first_load" : "radar_detail_reload"), params);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
