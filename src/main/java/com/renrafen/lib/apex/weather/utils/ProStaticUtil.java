/*
 * Sends analytics events about the Pro purchase dialog through StatisticalManager, each as a
 * string map under a fixed event name with the same numeric code 16.
 */
package com.renrafen.lib.apex.weather.utils;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

public class ProStaticUtil {

    /**
     * Passed as the buy_type value by logBuy callers.
     */
    public static final String TYPE_LT = "lifetime";
    public static final String TYPE_SUB = "sub";


    /**
     * 记录购买按钮点击
     *
     * @param type     来源
     * @param payType  购买类型，lifetime 或 sub
     */
    public static void logBuy(Context activity, String type, String payType) {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("from", type);
        logMap.put("buy_type", payType);
        StatisticalManager.getInstance().sendEvent(activity, 16, "sub_dialog_btn_click", logMap);
    }

    /**
     * 记录付费弹框展示
     *
     * @param type     来源
     */
    public static void logShow(Context activity, String type) {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("from", type);
        StatisticalManager.getInstance().sendEvent(activity, 16, "sub_dialog_show", logMap);
    }


    /**
     * Lifetime wins over subscription: isLT true with isSubPro true logs "lifetime", and both
     * false logs "free".
     */
    public static void logBuyType(Context activity, boolean isLT, boolean isSubPro) {
        Map<String, String> logMap = new HashMap<>();
        String buyType;
        if (isLT) {
            buyType = "lifetime";
        } else if (isSubPro) {
            buyType = "subscribe";
        } else {
            buyType = "free";
        }
        logMap.put("buy_type", buyType);

        StatisticalManager.getInstance().sendEvent(activity, 16, "sub_status", logMap);
    }

}
