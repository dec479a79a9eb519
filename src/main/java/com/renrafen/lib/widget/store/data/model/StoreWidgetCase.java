/*
 * Fetches one page of widget items from a remote plugin endpoint and hands the parsed list to a
 * caller-supplied Callback. request turns a page number into a start offset, and getThemUrl builds
 * the query through splitUrlWithHashMap. That query holds the request parameters followed by the
 * device and locale fields from commonUserInfoHashMap. The asynchronous response is parsed by the
 * DataParse held by this object. Each response triggers one Callback method: onLoadComplete for a
 * non-empty list, onLoadNoData for an empty body or an empty parse result, and onLoadFailed when
 * the request fails.
 */
package com.renrafen.lib.widget.store.data.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.widget.store.data.entities.ItemData;
import com.renrafen.lib.widget.store.data.parser.DataParse;
import com.renrafen.lib.widget.store.data.utils.StoreDataUtils;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StoreWidgetCase {

    private static final String BASE_URL_GET_PLUGINS_V2 = "https://api.vendor.example/get_plugins_v2.php";

    /**
     * Captured at construction and used for every URL build and parse, in place of the context
     * passed to the network callback, which may be null.
     */
    private Context mContext;

    private Set<String> mPackages;

    /**
     * Created once and reused for every request made through this instance.
     */
    private DataParse mParse;

    public StoreWidgetCase(Context pContext) {
        mContext = pContext;
        mPackages = new HashSet<>();
        mParse = new DataParse("",1);
    }

    /**
     * The offset is page times pageCount, for example page 2 with pageCount 20 sends o=40;
     * pageCount itself is not sent, the int product wraps for very large inputs, and a null
     * callback means results are dropped.
     */
    public void request(int page, final int pageCount,final Callback callback) {

        final int startIndex = page * pageCount;

        final String url = getThemUrl(startIndex, mContext);

        NetManager.getInstance().fastRequestStringAsync(mContext, url, Method.GET, null, null, new NetManager.FastCallback<String>() {
            @Override
            public void onSuccess(@Nullable Context context, String data) {
                if (TextUtils.isEmpty(data)) {
                    if (callback != null) callback.onLoadNoData();
                } else {
                    // A null or empty parse result is reported the same way as an empty body.
                    List<ItemData> list = mParse.onParserWidget(mContext, data);
                    if (list != null && list.size() > 0) {
                        if (callback != null) callback.onLoadComplete(list);
                    } else {
                        if (callback != null) callback.onLoadNoData();
                    }
                }
            }

            @Override
            public void onFailed(@Nullable Context context, int errorCode, String errorMessage) {
                // The error code and message are not passed on; the caller only learns that the
                // load failed.
                if (callback != null) callback.onLoadFailed();
            }

            @Override
            public void onComplete(@Nullable Context context) {
            }
        });
    }

    /**
     * 加载精选
     */
    private String getFeatureUrl(int starIndex, Context c) {
        String vcode = StoreDataUtils.getVcode(c);

        // Concatenates the parameters directly, without URL encoding and without the common device
        // fields, and adds featured=1.
        return BASE_URL_GET_PLUGINS_V2 + "?" +"type=0"
                + "&vcode=" + vcode
                + "&featured=1" + "&lang=" + StoreDataUtils.getLang()
                + "&o=" + starIndex
                + "&w=" + StoreDataUtils.getWidthDimen(c)
                + "&UID=" + DeviceId.getDeviceId(c);
    }

    /**
     * This map and the common map are joined by plain appending, so the final query carries both
     * this "lang" and the common one, plus both "UID" and "uid".
     */
    private String getThemUrl(int starIndex, Context context) {
        LinkedHashMap<String, String> customHashMap = new LinkedHashMap<>();
        customHashMap.put("type", "0");
        customHashMap.put("vcode", StoreDataUtils.getVcode(context));
        customHashMap.put("lang", StoreDataUtils.getLang());
        customHashMap.put("o", starIndex + "");
        customHashMap.put("w", StoreDataUtils.getWidthDimen(context)+"");
        customHashMap.put("UID", DeviceId.getDeviceId(context));
        return splitUrlWithHashMap(context, BASE_URL_GET_PLUGINS_V2, customHashMap);
    }

    /**
     * Same fields as the version request except ftime; screen size comes from ToolUtils and appver
     * from the local lookup below.
     */
    private LinkedHashMap<String, String> commonUserInfoHashMap(Context context) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("spkg", context.getPackageName().replace(" ", "_"));
        linkedHashMap.put("cc", Locale.getDefault().getCountry().replace(" ", "_"));
        linkedHashMap.put("lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().replace(" ", "_"));
        linkedHashMap.put("uid", DeviceId.getDeviceId(context));
        linkedHashMap.put("brand", Build.BRAND.replace(" ", "_"));
        linkedHashMap.put("model", Build.MODEL.replace(" ", "_"));
        linkedHashMap.put("os_ver", Build.VERSION.RELEASE.replace(" ", "_"));
        linkedHashMap.put("os_vcode", String.valueOf(Build.VERSION.SDK_INT).replace(" ", "_"));
        linkedHashMap.put("sw", String.valueOf(ToolUtils.getDisplayWidthPixels(context)).replace(" ", "_"));
        linkedHashMap.put("sh", String.valueOf(ToolUtils.getDisplayHeightPixels(context)).replace(" ", "_"));
        linkedHashMap.put("appver", String.valueOf(getCurrentAppVersionCode(context)));
        return linkedHashMap;
    }

    /**
     * Any exception during the package lookup is printed and yields 0, so the request is still
     * sent, with appver=0.
     */
    private int getCurrentAppVersionCode(Context mContext) {
        int localVersionCode = 0;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            localVersionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localVersionCode;
    }

    /**
     * Same joining rules as in the version request. Keys and values are encoded, each pair is
     * followed by "&", and the last "&" is trimmed afterwards.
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

        LinkedHashMap<String, String> commonUserInfoHashMap = commonUserInfoHashMap(context);
        for (Map.Entry<String, String> entry : commonUserInfoHashMap.entrySet()) {
            sb.append(URLEncoder.encode(entry.getKey())).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
        }
        sb.delete(sb.length() - 1, sb.length());

        return sb.toString();
    }

    /**
     * Receives the outcome of request on the network library's callback path; implementations
     * should expect onLoadNoData for both an empty body and an empty parsed list.
     */
    public interface Callback {
        void onLoadComplete(List<ItemData> itemDataList);

        void onLoadFailed();

        void onLoadNoData();
    }

}
