package com.renrafen.caiyun;

import android.content.Context;

import com.renrafen.lib.caiyun.utils.ThreadUtil;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests to the minute-rain weather service: the rain of the next two hours minute by minute
 * with its description, the description of the weather now, and the user's feedback on it. Each
 * runs on a worker thread; listeners are called there, and only when the service answers.
 */
public class CaiYunRequest {

    private static final String BASE_URL = "https://api.caiyunapp.com/v2.5/";

    private static String placeUrl(Context context, double lng, double lat, String path) {
        return BASE_URL + context.getString(R.string.caiyun_api_key) + "/" + lng + "," + lat + "/" + path;
    }

    private static JSONObject requestResult(Context context, String url, Params params) {
        String answer = NetManager.getInstance().fastRequestString(context, url, Method.GET, null, params);
        try {
            JSONObject json = new JSONObject(answer);
            return "ok".equals(json.optString("status")) ? json.getJSONObject("result") : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void requestMinuteRainAndCallback(final Context context, final double lng, final double lat, final RequestListener listener) {
        ThreadUtil.newThread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = requestResult(context, placeUrl(context, lng, lat, "minutely.json"), null);
                JSONObject minutely = result == null ? null : result.optJSONObject("minutely");
                JSONArray values = minutely == null ? null : minutely.optJSONArray("precipitation_2h");
                if (values == null) {
                    return;
                }
                List<Double> rain = new ArrayList<>();
                for (int i = 0; i < values.length(); i++) {
                    rain.add(values.optDouble(i, 0));
                }
                listener.result(minutely.optString("description"), rain);
            }
        });
    }

    public static void requestRealTimeDescription(final Context context, final double lng, final double lat, final RealTimeListener listener) {
        ThreadUtil.newThread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = requestResult(context, placeUrl(context, lng, lat, "weather.json"), null);
                if (result != null) {
                    listener.result(result.optString("forecast_keypoint"));
                }
            }
        });
    }

    public static void requestCaiYunFeedBack(final Context context, final double lng, final double lat, final String type, final String subType) {
        ThreadUtil.newThread(new Runnable() {
            @Override
            public void run() {
                requestResult(context, placeUrl(context, lng, lat, "feedback.json"), Params.create().set("type", type).set("subtype", subType));
            }
        });
    }

    public interface RequestListener {
        void result(String description, List<Double> dataList);
    }

    public interface RealTimeListener {
        void result(String realTimeDescription);
    }
}
