package com.renrafen.lib.weatherdata.core.module.city;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.weatherdata.interf.IDatasResult;
import com.renrafen.lib.weatherdata.utils.ThreadPoolManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches cities by name on the city-search server. The answer comes on the main thread: code -1
 * with the cities found, 1 when none is found or the server does not answer, 1024 for an empty
 * name.
 */
public class CityDataSource {

    static final String SEARCH_URL = "https://f.loca.dorroto.com/2/json/search";

    public static void get(final Context context, final String name, final Bundle extra, final IDatasResult<CityData> result) {
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {
                final List<CityData> cities = new ArrayList<>();
                int code = TextUtils.isEmpty(name == null ? null : name.trim()) ? 1024 : 1;
                if (code == 1) {
                    Params params = Params.create().set("q", name.trim()).set("lang", Locale.getDefault().getLanguage());
                    String answer = NetManager.getInstance().fastRequestString(context, SEARCH_URL, Method.GET, null, params);
                    try {
                        JSONArray data = new JSONObject(answer).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            CityData city = new CityData(context);
                            city.cityName = item.getString("city_name");
                            city.showAddressName = item.getString("show_name");
                            city.longName = item.getString("long_name");
                            city.lat = item.getDouble("lat");
                            city.lng = item.getDouble("lng");
                            cities.add(city);
                        }
                    } catch (Exception e) {
                        cities.clear();
                    }
                    code = cities.isEmpty() ? 1 : -1;
                }
                final int resultCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult(context, resultCode, cities, extra);
                    }
                });
            }
        });
    }
}
