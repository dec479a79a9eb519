package com.renrafen.lib.weatherdata.geo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.tool.TokenUtil;
import com.renrafen.lib.weatherdata.utils.ThreadPoolManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Finds where the device is: the last fix of Android's LocationManager named by the geocoding
 * server, else the place of the device's IP address.
 */
public class GeoLocationManager {

    static final String GEO_URL = "https://f.loca.dorroto.com/2/json/geocoding";
    static final String IP_URL = "https://f.loca.dorroto.com/ipcity.php";

    private static final GeoLocationManager sInstance = new GeoLocationManager();

    public static GeoLocationManager getInstance() {
        return sInstance;
    }

    public void getGeoLocationAsync(final String source, final GeoCallback callback) {
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                GeoLocation location = getGeoLocation(source);
                if (location != null && location.hadLatLng()) {
                    callback.onSuccess(location);
                } else {
                    callback.onError(1, "no location");
                }
                callback.onComplete();
            }
        });
    }

    /** @return the place, or null when neither a fix nor the IP location gives one */
    public GeoLocation getGeoLocation(String source) {
        Context context = SDKContext.getContext();
        Location fix = lastFix(context);
        GeoLocation location = fix == null ? null : geocode(context, fix.getLatitude(), fix.getLongitude(), source);
        return location != null ? location : ipLocation(context);
    }

    private static Location lastFix(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    private static GeoLocation geocode(Context context, double lat, double lng, String source) {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage() + "_" + locale.getCountry();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Params params = Params.create().set("lat", String.valueOf(lat)).set("lng", String.valueOf(lng))
                .set("lang", language).set("time", time).set("action", source)
                .set("token", TokenUtil.getToken(language, String.valueOf(lat), String.valueOf(lng), time))
                .set("app_pkg", context.getPackageName());
        try {
            JSONObject json = new JSONObject(NetManager.getInstance().fastRequestString(context, GEO_URL, Method.GET, null, params));
            JSONArray data = json.optJSONArray("data");
            JSONObject place = "ok".equalsIgnoreCase(json.optString("status")) && data != null ? data.optJSONObject(0) : null;
            if (place == null || TextUtils.isEmpty(place.optString("city_name"))) {
                return null;
            }
            return new GeoLocation(place.optDouble("lat", lat), place.optDouble("lng", lng), place.optString("city_name"),
                    place.optString("long_name"), place.optString("show_name"));
        } catch (Exception e) {
            return null;
        }
    }

    private static GeoLocation ipLocation(Context context) {
        try {
            JSONObject json = new JSONObject(NetManager.getInstance().fastRequestString(context, IP_URL, Method.GET, null, null));
            String cityName = json.optString("cityName");
            return new GeoLocation(json.optDouble("latitude"), json.optDouble("longitude"), cityName,
                    json.optString("countryName") + " " + cityName, cityName);
        } catch (Exception e) {
            return null;
        }
    }
}
