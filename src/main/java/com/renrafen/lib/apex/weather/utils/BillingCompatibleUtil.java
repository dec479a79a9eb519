/*
 * Keeps migration and billing flags in the default SharedPreferences and applies their effects to
 * ads, push and report switches. needCompatible tells whether an updated install still predates
 * built-in billing. updateBriefReportDefValue seeds the report switches once.
 * udpateSwitchByProStatus turns ad, notification and report features off or back on as Pro status
 * changes, and the home back count is a plain int stored alongside.
 */
package com.renrafen.lib.apex.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.basewidget.BaseWidgetManager;
import com.renrafen.lib.report.ReportManger;
import com.renrafen.newslib.NewsPushManager;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.admob.AdMobAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.appmonet.AppMonetAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.chartboost.ChartBoostAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.facebook.FacebookAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.ironsource.IronSourceAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.mopub.MoPubAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.pubnative.PubNativeAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.smaato.SmaatoAdPlatformCreator;

public class BillingCompatibleUtil {

    /**
     * 当前版本以开始内置Billing
     */
    private static final String BILLING_PRO_VER_FUNC = "billing_pro_version_func";
    /**
     * 是否还需要根据Pro状态关闭一次开关
     */
    private static final String NEED_UPDATE_SWITCH_STATUS = "need_update_switch_status";
    /**
     * 是否需要显示内置的Pro Dialog
     */
    private static final String NEED_SHOW_PRO_DIALOG = "need_show_pro_dialog";
    /**
     * brief 统计开关默认值是否已同步
     */
    private static final String BRIEF_REPORT_SWITCH_STATE = "brief_report_switch_state";
    /**
     * activity上次返回时的返回次数
     */
    private static final String HOME_BACK_COUNT = "home_back_count";

    /**
     * Each call creates a new editor, and every write uses apply(), so saves are asynchronous and
     * separate calls are not batched.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return true 表示有需要兼容内容并需要进行后续的操作
     */
    public static boolean needCompatible(Context context) {
        // Example: an updated install without the billing flag returns true, and an updated
        // install with it returns false. A fresh install stores the flag and returns false, so
        // later updates of that install also return false.
        boolean hasUpdate = AppUseInfo.getInstance().hasUpdate(context);
        boolean hasBillingFunc = getSharedPreferences(context).getBoolean(BILLING_PRO_VER_FUNC, false);
        Log.e("Compatible >>>", "hasUpdate = " + hasUpdate + "  hasBillingFunc =  " + hasBillingFunc);
        //如果有更新且老版本当前为非Pro
        if (hasUpdate) {
            return !hasBillingFunc;
        } else {
            //新用户直接判断为有功能的版本
            getEditor(context).putBoolean(BILLING_PRO_VER_FUNC, true).apply();
            return false;
        }
    }


    /**
     * @param activityDefValue     morning 统计和 notify 统计的默认值
     * @param notificationDefValue notify 统计最终的默认值
     */
    public static void updateBriefReportDefValue(Context context, boolean activityDefValue, boolean notificationDefValue) {
        // Only the presence of this key is checked, so the stored value does not matter and the
        // defaults are applied once per install.
        if (!getSharedPreferences(context).contains(BRIEF_REPORT_SWITCH_STATE)) {
            getEditor(context).putString(BRIEF_REPORT_SWITCH_STATE, "").apply();
            ReportManger.getInstance().setMorningReportSwitch(context, activityDefValue);
            ReportManger.getInstance().setNotificationReportSwitch(context, activityDefValue);
            // The notification switch is first set to activityDefValue and then overwritten here,
            // so it ends at notificationDefValue.
            ReportManger.getInstance().setNotificationReportSwitch(context, notificationDefValue);
        }
    }

    /**
     * 根据新的Pro状态更新对应的switch状态
     */
    public static void udpateSwitchByProStatus(Context context, boolean isPro) {
        // The ad SDK is uninitialized on every Pro call, while the rest of this branch runs only
        // while the flag is missing or true.
        if (isPro) {
            //只关闭一次即可
            AmberAdSdk.getInstance().unInit();
            // The flag defaults to true and is cleared before the switches are closed. Nothing in
            // this class sets it back, so later Pro calls skip this block even after a non-Pro
            // call.
            if (getSharedPreferences(context).getBoolean(NEED_UPDATE_SWITCH_STATUS, true)) {
                getEditor(context).putBoolean(NEED_UPDATE_SWITCH_STATUS, false).apply();
                BaseWidgetManager.closeNotificationSwitch(context);
                //for news notification
                NewsPushManager.getInstance().closeAutoNewsPush(context);
                BaseWidgetManager.PushPreference.setTempChangePushOpened(context, false);
                BaseWidgetManager.PushPreference.setPushConditionOpened(context, false);
                BaseWidgetManager.closeWeatherAlertsSwitch(context);

                //关闭统计开关
                ReportManger.getInstance().setMorningReportSwitch(context, false);
                ReportManger.getInstance().setNotificationReportSwitch(context, false);
                ReportManger.getInstance().setNotificationReportSwitch(context, false);
            }


        } else {
            // Non-Pro calls re-enable the notification report and the TempChange push setting each
            // time, then reinitialize the ad SDK with eight ad platforms using the app id from
            // resources.
            ReportManger.getInstance().setNotificationReportSwitch(context, true);
            BaseWidgetManager.PushPreference.setTempChangePushOpened(context, true);
            //重新初始化广告SDK
            AmberAdSdk.getInstance().initSDK(new AmberAdSdk.InitialConfig.Builder(context.getString(R.string.amber_ad_app_id), false)
                    .addAdPlatform(new AdMobAdPlatformCreator())
                    .addAdPlatform(new FacebookAdPlatformCreator())
                    .addAdPlatform(new MoPubAdPlatformCreator())
                    .addAdPlatform(new SmaatoAdPlatformCreator())
                    .addAdPlatform(new PubNativeAdPlatformCreator())
                    .addAdPlatform(new IronSourceAdPlatformCreator())
                    .addAdPlatform(new AppMonetAdPlatformCreator())
                    .addAdPlatform(new ChartBoostAdPlatformCreator())
                    .build());
        }
    }

    /**
     * 设置HomeActivity上次返回的次数
     */
    public static void setHomeBackCount(Context context, int count) {
        getEditor(context).putInt(HOME_BACK_COUNT, count).apply();
    }

    public static int readHomeBackCount(Context context) {
        // Returns 0 when no count has been saved yet.
        return getSharedPreferences(context).getInt(HOME_BACK_COUNT, 0);
    }

}
