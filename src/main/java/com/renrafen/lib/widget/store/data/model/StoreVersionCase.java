/*
 * Asks a remote endpoint for the store's latest version number and, when it is higher than the
 * stored one, sets preference flags that mark the store as updated and new. loadStoreVersion
 * builds its request URL through getVersionUrl. getVersionUrl puts three request-specific
 * parameters first, then splitUrlWithHashMap appends the device and locale fields from
 * commonUserInfoHashMap. The response is handled asynchronously in the success callback. The
 * failure and completion callbacks are empty, so a failed request leaves every preference
 * unchanged.
 */
package com.renrafen.lib.widget.store.data.model;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.widget.store.utils.StoreCommonUtils;
import com.renrafen.lib.widget.store.utils.StorePreference;
import com.renrafen.lib.widget.store.utils.StoreSharePreference;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreVersionCase {

    private static final String BASE_URL_GET_VERSION = "https://api.vendor.example/app/get_version.php";

    /**
     * 获取版本号
     */
    public void loadStoreVersion(Context pContext) {
        String url = getVersionUrl(pContext);
        NetManager.getInstance().fastRequestStringAsync(pContext, url, Method.GET, null, null, new NetManager.FastCallback<String>() {
            @Override
            public void onSuccess(@Nullable Context context, String data) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        int newCode = object.optInt("version");
                        // The check time is saved whenever the body parses as JSON, even when the
                        // version turns out not to be newer; a missing "version" key yields 0 from
                        // optInt, which cannot pass the comparison below against a stored code of
                        // 0 or more.
                        StorePreference.setUpdateVersionTime(context, System.currentTimeMillis());
                        //判断更新状态
                        if (StorePreference.getStoreVersionCode(context) < newCode) {
                            StorePreference.addThisVersionShowFeatureFragmentCount(context,true);
                            StorePreference.setStoreNeedUpdate(context, true);
                            StorePreference.setStoreIsNew(context, true);
                            //计数不为2时重置为1
                            if (StorePreference.getShowNewVersionStoreCount(context) != 2) {
                                StorePreference.setShowNewVersionStoreCount(context, 1);
                            }
                            StorePreference.setStoreNewItemNum(context);
                            //更新版本号
                            StorePreference.setStoreVersionCode(context, newCode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(@Nullable Context context, int errorCode, String errorMessage) {

            }

            @Override
            public void onComplete(@Nullable Context context) {

            }
        });
    }

    /**
     * Parameters keep insertion order in the URL: type, zj, UID, then the common device fields.
     */
    private String getVersionUrl(Context context) {
        LinkedHashMap<String, String> customHashMap = new LinkedHashMap<>();
        customHashMap.put("type", "0");
        customHashMap.put("zj", "");
        customHashMap.put("UID", DeviceId.getDeviceId(context));
        return splitUrlWithHashMap(context, BASE_URL_GET_VERSION, customHashMap);
    }

    /**
     * If baseUrl already holds a query, "&" is added unless it ends in "?" or "&"; otherwise "?"
     * is added. Every key and value is URL-encoded and followed by "&". For example, the version
     * URL becomes "...get_version.php?type=0&zj=&UID=...&spkg=...", where the empty zj value still
     * produces "zj=".
     */
    private String splitUrlWithHashMap(Context context, String baseUrl, LinkedHashMap<String, String> commonCustomHashMap) {
        StringBuilder sb = new StringBuilder();
        if (baseUrl.contains("?")) {
            sb.append(baseUrl);
            if (!baseUrl.endsWith("?") && !baseUrl.endsWith("&")) {
                sb.append("&");
            }
        } else {
            sb.append(baseUrl).append("?");
        }

        for (Map.Entry<String, String> entry : commonCustomHashMap.entrySet()) {
            sb.append(URLEncoder.encode(entry.getKey())).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
        }

        LinkedHashMap<String, String> infoHashMap = commonUserInfoHashMap(context);
        for (Map.Entry<String, String> entry : infoHashMap.entrySet()) {
            sb.append(URLEncoder.encode(entry.getKey())).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
        }
        // Removes the "&" left after the last pair; if both maps were empty, this would instead
        // remove the "?" or "&" added above.
        sb.delete(sb.length() - 1, sb.length());

        return sb.toString();
    }

    private LinkedHashMap<String, String> commonUserInfoHashMap(Context context) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        // Spaces are turned into underscores before encoding, so a model "Pixel 4" is sent as
        // "Pixel_4" rather than "Pixel+4"; lang joins language and country, e.g. "en_US".
        linkedHashMap.put("spkg", context.getPackageName().replace(" ", "_"));
        linkedHashMap.put("cc", Locale.getDefault().getCountry().replace(" ", "_"));
        linkedHashMap.put("lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().replace(" ", "_"));
        linkedHashMap.put("uid", DeviceId.getDeviceId(context));
        linkedHashMap.put("sw", String.valueOf(StoreCommonUtils.getPhoneScreenWidth(context)).replace(" ", "_"));
        linkedHashMap.put("sh", String.valueOf(StoreCommonUtils.getPhoneScreenHeight(context)).replace(" ", "_"));
        linkedHashMap.put("brand", Build.BRAND.replace(" ", "_"));
        linkedHashMap.put("model", Build.MODEL.replace(" ", "_"));
        linkedHashMap.put("os_ver", Build.VERSION.RELEASE.replace(" ", "_"));
        linkedHashMap.put("appver", String.valueOf(StoreCommonUtils.getCurrentAppVersionCode(context)));
        linkedHashMap.put("os_vcode", String.valueOf(Build.VERSION.SDK_INT).replace(" ", "_"));
        linkedHashMap.put("ftime", String.valueOf(StoreSharePreference.getFirstOpenTime(context)).replace(" ", "_"));
        return linkedHashMap;
    }
}
