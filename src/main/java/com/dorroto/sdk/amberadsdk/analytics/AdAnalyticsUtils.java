package com.dorroto.sdk.amberadsdk.analytics;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.module.ModuleConfig;
import com.dorroto.sdk.amberadsdk.utils.NetUtil;

import java.util.HashMap;

/**
 * The parameters every ad SDK event carries.
 */
public class AdAnalyticsUtils {

    public static HashMap<String, String> getDefaultHashMap(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("net", NetUtil.getNetTypeName(context));
        map.put("sdk_version_code", ModuleConfig.getInstance().getMaxVersionCodeStr());
        return map;
    }
}
