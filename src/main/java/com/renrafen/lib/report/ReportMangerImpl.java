package com.renrafen.lib.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.report.impl.R;
import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * The report module's hooks and settings, which the host app may replace: what the report screen
 * does with its events, its ad and the app row. By default the events go to the app's analytics
 * and "details" opens the app, the ad is the report unit of the app's ad id in the screen's own ad
 * layout, and the app row shows this app.
 */
public class ReportMangerImpl {

    /** Events of the report screen; each carries the report's type (0 morning, 1 night) and its number of days. */
    public interface ReportEventCallback {
        void onReportCreate(Activity activity, int reportType, int dayNum);

        void onReportShow(Activity activity, int reportType, int dayNum);

        void onReportRealFocused(Activity activity, int reportType, int dayNum);

        void onWindowFocusChanged(Activity activity, boolean hasFocus, int reportType, int dayNum);

        void onReportStart(Activity activity, int reportType, int dayNum);

        void onReportResume(Activity activity, int reportType, int dayNum);

        void onReportPause(Activity activity, int reportType, int dayNum);

        void onReportStop(Activity activity, int reportType, int dayNum);

        void onReportDestroy(Activity activity, int reportType, int dayNum);

        void onClickClose(Activity activity, int reportType, int dayNum);

        void onClickGotIt(Activity activity, int reportType, int dayNum);

        void onClickDetails(Activity activity, int reportType, int dayNum);

        void onClickBack(Activity activity, int reportType, int dayNum);

        void onClickHome(Activity activity, int reportType, int dayNum);
    }

    /** The host's view of the report's ad; with its own view binder it also puts the ad in the container. */
    public interface ReportAdLoadListener {
        void onAdRequest(AmberMultiNativeAd ad);

        void onAdLoaded(AmberMultiNativeAd ad);

        void onNativeAdAttachToAdContainer(AmberMultiNativeAd ad, ViewGroup adContainer);

        void onAdFailed(String error);

        void onAdClick(AmberMultiNativeAd ad);

        void onAdImpression(AmberMultiNativeAd ad);

        void onAdClose(AmberMultiNativeAd ad);

        void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager manager);

        void onAdRealFocused(Activity activity, int reportType);
    }

    public interface AdConfig {
        String getAdAppId();

        String getAdUnitId();
    }

    public static ReportEventCallback sEventCallback = new AnalyticsEventCallback();
    /** Null: the screen's own ad layout. */
    public static AmberViewBinder sAdViewBinder;
    public static ReportAdLoadListener sAdLoadListener;
    public static AdConfig sAdConfig = new AdConfig() {
        @Override
        public String getAdAppId() {
            return GlobalConfig.getInstance().getGlobalContext().getString(R.string.amber_ad_app_id);
        }

        @Override
        public String getAdUnitId() {
            return GlobalConfig.getInstance().getGlobalContext().getString(R.string.amber_ad_brief_report_native);
        }
    };
    public static String sAppName = GlobalConfig.getInstance().getGlobalContext().getString(R.string.app_name);
    public static int sAppIconId = R.drawable.icon;
    /** How long the report must stay on screen to count as really seen. */
    public static long sReportRealShowTime = 3000;

    /** Sends each event as "brief_report_<event>"; "details" opens the app. */
    private static class AnalyticsEventCallback implements ReportEventCallback {

        private void send(Context context, String event, int reportType, int dayNum) {
            Map<String, String> vars = new HashMap<>();
            vars.put("type", reportType == 0 ? "morning" : "night");
            vars.put("days", String.valueOf(dayNum));
            StatisticalManager.getInstance().sendDefaultEvent(context, "brief_report_" + event, vars);
        }

        public void onReportCreate(Activity activity, int reportType, int dayNum) {
            send(activity, "create", reportType, dayNum);
        }

        public void onReportShow(Activity activity, int reportType, int dayNum) {
            send(activity, "show", reportType, dayNum);
        }

        public void onReportRealFocused(Activity activity, int reportType, int dayNum) {
            send(activity, "real_show", reportType, dayNum);
        }

        public void onWindowFocusChanged(Activity activity, boolean hasFocus, int reportType, int dayNum) {
            send(activity, hasFocus ? "focus" : "blur", reportType, dayNum);
        }

        public void onReportStart(Activity activity, int reportType, int dayNum) {
            send(activity, "start", reportType, dayNum);
        }

        public void onReportResume(Activity activity, int reportType, int dayNum) {
            send(activity, "resume", reportType, dayNum);
        }

        public void onReportPause(Activity activity, int reportType, int dayNum) {
            send(activity, "pause", reportType, dayNum);
        }

        public void onReportStop(Activity activity, int reportType, int dayNum) {
            send(activity, "stop", reportType, dayNum);
        }

        public void onReportDestroy(Activity activity, int reportType, int dayNum) {
            send(activity, "destroy", reportType, dayNum);
        }

        public void onClickClose(Activity activity, int reportType, int dayNum) {
            send(activity, "close", reportType, dayNum);
        }

        public void onClickGotIt(Activity activity, int reportType, int dayNum) {
            send(activity, "got_it", reportType, dayNum);
        }

        public void onClickDetails(Activity activity, int reportType, int dayNum) {
            send(activity, "details", reportType, dayNum);
            Intent main = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (main != null) {
                activity.startActivity(main);
            }
        }

        public void onClickBack(Activity activity, int reportType, int dayNum) {
            send(activity, "back", reportType, dayNum);
        }

        public void onClickHome(Activity activity, int reportType, int dayNum) {
            send(activity, "home", reportType, dayNum);
        }
    }
}
