/*
 * Builds the flat parameter set for flow requests from the app id, the FlowConfig values, locale,
 * device id, screen size, build and OS info and the current network type, then copies every config
 * extra after the fixed keys.
 */
package com.renrafen.lib.flow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.flow.config.FlowConfig;
import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.net.params.HttpRequestParamsImpl;

import java.util.Locale;
import java.util.Map;

class HttpParams extends HttpRequestParamsImpl {
    @SuppressLint("MissingPermission")
    public HttpParams(Context context, FlowConfig config, String appId) {
        put("appid", appId);
        put("referrer", config.getReferrer());
        // Joins language and country, for example "en_US"; either part can be empty when the
        // default locale leaves it unset.
        put("lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        put("appver", config.getAppVersionCode());
        put("spkg", context.getPackageName());
        put("cc", Locale.getDefault().getCountry());
        put("uid", DeviceId.getDeviceId(context));
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        // Starting at (0, 0) means sw and sh are sent as 0 when no WindowManager is available.
        Point screen = new Point(0, 0);
        if (wm != null) {
            wm.getDefaultDisplay().getSize(screen);
        }
        put("sw", screen.x);
        put("sh", screen.y);
        put("brand", Build.BRAND);
        put("model", Build.MODEL);
        put("os_ver", Build.VERSION.RELEASE);
        put("os_vcode", Build.VERSION.SDK_INT);
        put("ftime", config.getFirstOpenTime());
        put("network", NetUtil.getNetTypeName(context));
        for (Map.Entry<String, String> entry : config.getExtra().entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
