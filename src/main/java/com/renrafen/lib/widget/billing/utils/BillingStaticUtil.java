/*
 * Sends subscription analytics events through StatisticalManager.sendEvent, always with the same
 * numeric argument, 20. logEntranceShow uses the caller's string as the event name. The other
 * three methods use a fixed event name and put the caller's values into a new string map.
 */
package com.renrafen.lib.widget.billing.utils;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

public class BillingStaticUtil {

    /**
     * Entrance names passed to logEntranceShow, where each one becomes the event name itself.
     */
    public static final String ENTRANCE_HOME_PAGE= "sub_homepage_show";
    public static final String ENTRANCE_HOME_CARD= "sub_homepage_card_show";
    public static final String ENTRANCE_STORE_BANNER= "sub_store_banner_show";
    public static final String ENTRANCE_SETTING= "sub_setting_show";

    /**
     * Values for the "from" key in logBuy and logShow, telling which screen opened the
     * subscription dialog.
     */
    public static final String FROM_HOME_ICON= "homepage_icon";
    public static final String FROM_MAIN_CARD= "main_card";
    public static final String FROM_STORE_BANNER= "store_banner";
    public static final String FROM_SETTING= "setting";
    public static final String FROM_CLOSE_ADS= "close_ads";
    public static final String FROM_EXIT_APP = "exit_app";
    public static final String FROM_WIDGET_ITEM = "widget_item";

    /**
     * Values for the "buy_type" key in logBuy and logBuyType.
     */
    public static final String TYPE_LIFETIME= "lifetime";
    public static final String TYPE_YEARLY= "yearly";
    public static final String TYPE_MONTHLY= "monthly";
    /**
     * Holds the same string as TYPE_LIFETIME, so the logged value is identical whichever constant
     * is used.
     */
    public static final String TYPE_LT= "lifetime";

    public static final String TYPE_SUB= "sub";
    public static final String TYPE_FREE= "free";


    public static void logEntranceShow(Context context,String entry){
        StatisticalManager.getInstance().sendEvent(context,20,entry);
    }

    /**
     * Records a purchase button click as "sub_dialog_btn_click", with both the source and the
     * purchase type in the map.
     */
    public static void logBuy(Context context,String from,String type){
        Map<String,String> logMap= new HashMap<>();
        logMap.put("from",from);
        logMap.put("buy_type",type);
        StatisticalManager.getInstance().sendEvent(context,20,"sub_dialog_btn_click",logMap);

    }

    public static void logShow(Context context,String from){
        Map<String,String> logMap= new HashMap<>();
        logMap.put("from",from);
        StatisticalManager.getInstance().sendEvent(context,20,"sub_dialog_show",logMap);
    }

    /**
     * Records the current purchase status as "sub_status", with only the "buy_type" key set.
     */
    public static void logBuyType(Context context,String type){
        Map<String,String> logMap= new HashMap<>();
        logMap.put("buy_type",type);
        StatisticalManager.getInstance().sendEvent(context,20,"sub_status",logMap);

    }
}
