package com.renrafen.radar;

import android.content.Context;

import com.renrafen.lib.basewidget.R;

/**
 * The key the radar page hands to the radar map service, from the string resource radar_map_key.
 */
class RadarKey {

    static String getKey(Context context) {
        return context.getString(R.string.radar_map_key);
    }
}
