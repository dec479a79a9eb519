package com.renrafen.lib.widget.bg.extra.lwp.parallax;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Device checks and sizes for the parallax renderers; the sizes are the app's shared ones.
 */
public class ToolUtils {

    public static boolean isHaveGyroScope(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    public static int dip2px(Context context, int dp) {
        return com.renrafen.lib.tools.ToolUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return com.renrafen.lib.tools.ToolUtils.getDisplayWidthPixels(context);
    }

    public static int getStatusBarHeight(Context context) {
        return com.renrafen.lib.tools.ToolUtils.getStatusBarHeight(context);
    }
}
