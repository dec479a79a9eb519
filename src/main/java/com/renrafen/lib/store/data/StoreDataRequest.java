package com.renrafen.lib.store.data;

import android.content.Context;
import android.net.Uri;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;

import java.util.Locale;

/**
 * Requests to the store's catalogue server (its URL goes through NetUtil.serverUrl, so the one
 * setting "weather.server" points it at a replacement).
 */
public class StoreDataRequest {

    private static final String BASE_URL_GET_PLUGINS_V2 = "https://api.vendor.example/get_plugins_v2.php";

    /** The featured widgets from item startIndex on. */
    public static String getFeatureUrl(int startIndex, Context context) {
        return Uri.parse(BASE_URL_GET_PLUGINS_V2).buildUpon()
                .appendQueryParameter("type", "0")
                .appendQueryParameter("featured", "1")
                .appendQueryParameter("lang", Locale.getDefault().getLanguage())
                .appendQueryParameter("o", String.valueOf(startIndex))
                .appendQueryParameter("spkg", context.getPackageName())
                .build().toString();
    }

    /** Downloads url on a thread of its own; the listener hears the body, or the failure, there. */
    public static void downloadData(final String url, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = NetManager.getInstance().fastRequestString(null, url, Method.GET, null, null);
                if (result == null) {
                    listener.onError();
                } else {
                    listener.onComplete(result);
                }
            }
        }, "store-download").start();
    }
}
