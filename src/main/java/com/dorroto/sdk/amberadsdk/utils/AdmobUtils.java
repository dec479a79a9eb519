package com.dorroto.sdk.amberadsdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads AdMob's custom event server parameter: either a JSON object with "app_id" and "unit_id",
 * or the unit id alone.
 */
public class AdmobUtils {

    public static String getAppId(String serverParameter) {
        JSONObject json = json(serverParameter);
        return json == null ? null : json.optString("app_id", null);
    }

    public static String getUnitId(String serverParameter) {
        JSONObject json = json(serverParameter);
        return json == null ? serverParameter : json.optString("unit_id", null);
    }

    private static JSONObject json(String serverParameter) {
        if (serverParameter == null || !serverParameter.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(serverParameter);
        } catch (JSONException e) {
            return null;
        }
    }
}
