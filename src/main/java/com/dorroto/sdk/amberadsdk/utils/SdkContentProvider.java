package com.dorroto.sdk.amberadsdk.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.tools.MD5Util;
import com.dorroto.sdk.amberadsdk.network.UrlCfg;

import java.util.HashMap;
import java.util.Map;

/**
 * Used only for its onCreate side effect. Every data method returns null or 0.
 */
public class SdkContentProvider extends ContentProvider {

    private static final String TAG = "AdSdkContentProvider";

    @Override
    public boolean onCreate() {
        // The check is deferred 30 s (30 * 1000 ms) on a Handler bound to the thread that runs
        // onCreate.
        new Handler().postDelayed(this::checkIdentifier, 30 * 1000);
        return false;
    }

    /**
     * Stops if the ad log URL is missing or unreadable, or if the _lib_app_identifier meta-data is
     * empty.
     */
    private void checkIdentifier() {
        String url = null;
        try {
            url = UrlCfg.getInstance().getAdLogUrl();
        } catch (Exception e){
            //ignored
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String identifier = Utils.getStringMetaData("_lib_app_identifier");
        if (TextUtils.isEmpty(identifier)) {
            return;
        }

        // The identifier is reported by GET only when it differs from the MD5 of this package
        // name. The comparison ignores case, so hex case does not matter.
        if (!identifier.equalsIgnoreCase(MD5Util.MD5(getContext().getPackageName()))) {
            Map<String, String> paramValues = new HashMap<String, String>();
            paramValues.put("_eventName", "_ad_identifier");
            paramValues.put("identifier", identifier);
            NetManager.getInstance().fastRequestStringAsync(getContext(),
                    url, Method.GET, null, Params.create(paramValues), null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
