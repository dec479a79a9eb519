package com.renrafen.radar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The weather radar for one coordinate: a radar page that loads when the coordinate is first set
 * and moves to each new one.
 */
public class AmberRadarView extends FrameLayout {

    private final RadarWebView mRadarWebView;

    public AmberRadarView(Context context) {
        this(context, null);
    }

    public AmberRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadarWebView = new RadarWebView(context);
        addView(mRadarWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRadarCallBack(RadarCallBack callBack) {
        mRadarWebView.setStatusChangeListener(callBack);
    }

    public void updateLatLng(double lat, double lng) {
        mRadarWebView.updateLatLng(lat, lng);
    }
}
