/*
 * Shows a full-screen weather briefing for the current city and places a native ad below it. The
 * layout is one of three: a single day, a Saturday/Sunday pair, or a week trend, chosen from the
 * intent's report type and the current weekday. onCreate runs a fixed order: register the home-key
 * receiver, derive mReportDayNum, inflate the matching ViewStub, request weather, then request the
 * ad. Weather arrives asynchronously, and setWeatherData dispatches on mReportDayNum to a renderer
 * that fills the views and posts loadRunnable on mHandler to reveal the values after
 * PROGRESS_SHOW_MILLIS. onPause cancels that runnable and onResume reposts it, while lifecycle,
 * click, home-key and ad events all go to static callbacks held by ReportMangerImpl.
 */
package com.renrafen.lib.report;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrafen.lib.report.impl.R;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.icon.IWeatherIconAdapter;
import com.renrafen.lib.weatherdata.icon.realism.RealismWeatherIconAdapter;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * One onClick serves all four clickable views (close, got it, details and the subscribe toggle),
 * each told apart by view id.
 */
public class BriefReportMainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Delay in milliseconds before a renderer's runnable hides the progress bar and reveals the
     * values; onResume reposts with the same full delay, so the wait restarts after each pause.
     */
    private static final int PROGRESS_SHOW_MILLIS = 2500;
    private static String TAG = BriefReportMainActivity.class.getName();
    /**
     * Always this activity, set first in onCreate; it is passed to every ReportMangerImpl callback
     * and used as the Context for resources and preferences.
     */
    private Activity mContext;
    /**
     * Holds 1, 2 or 7 from reportDay; it picks the ViewStub in initView, the title in initData and
     * the renderer in setWeatherData.
     */
    private int mReportDayNum;
    private CheckedTextView mCtvWeatherReport;
    private LinearLayout mLlWeatherReportLayout;
    private LinearLayout mFlBgLayout;
    private ImageView mAppIcon;
    private TextView mAppName;
    private LinearLayout mAppInfo;
    private TextView mTvReportType;
    private TextView mTvLocation;
    private TextView mTvGotIt;
    private TextView mTvDetail;
    private boolean mOnResume;
    /**
     * Sent with a delay of sReportRealShowTime in onResume and removed in onPause, so
     * onReportRealFocused fires only when the page stays resumed for that whole time.
     */
    private static final int REPORT_REAL_SHOW_MSG = 1001;
    private ReportHandle mReportHandle;
    /**
     * Read from the "report_type" extra with 0 as the default; 0 selects today's weather and the
     * morning preference, and any other value selects tomorrow and the night preference.
     */
    @ReportManger.BRIEF_REPORT_TYPE
    private int reportType;
    /**
     * Each stub inflates only when its init method runs; the two-day renderer can also inflate the
     * one-day stub as a fallback.
     */
    private ViewStub mVsOneDay, mVsOneWeek,mVsTwoDay;
    /**
     * Created during field initialisation, so it runs posted runnables on the thread that
     * constructs the activity.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the last runnable built by a renderer and stays null until weather data has been
     * rendered; onPause removes it and onResume reposts it.
     */
    private Runnable loadRunnable;
    private IWeatherIconAdapter weatherIconAdapter;
    /**
     * True from requestAd until onAdLoaded (native path) or onAdFailed; onResume does not request
     * again while this is set.
     */
    private boolean adIsLoading;
    /**
     * Set after a native ad is shown and cleared on failure; together with loadAdTime it decides
     * whether onResume asks for a fresh ad.
     */
    private boolean adHadLoaded;
    private ViewGroup mAdContainer;
    private TextView mCloseTv;
    /**
     * Lets onReportShow fire only on the first gain of window focus, not on later focus changes.
     */
    private boolean mIsFirstShow = true;
    /**
     * Wall-clock milliseconds of the last successful native load; onResume reloads once this is an
     * hour old.
     */
    private long loadAdTime;
    /**
     * False only during the first onResume, so the ad requested in onCreate is not requested again
     * straight away.
     */
    private boolean activityHasResumed;
    /**
     * Drawn by renderTrendBitmap and recycled in onDestroy when the weekly layout is active.
     */
    private Bitmap trendBitmap;
    /**
     * Set to true when onResume triggers a second ad request.
     */
    private boolean reLoadAd;
    /**
     * Mirrors the subscribe toggle and starts as checked; onClick flips it and saves the matching
     * preference.
     */
    private boolean isChecked = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.lib_report_activity_briefreport);
        // The order matters: getIntentData must run before initView, whose switch on mReportDayNum
        // picks the stub, and initView must run before initData, which writes into the views it
        // looked up.
        registerReceiver();
        getIntentData();
        initIconAdapter();
        initView();
        initData();
        loadAd();
        // Reported last, once views, data request and ad request are all under way.
        ReportMangerImpl.sEventCallback.onReportCreate(mContext, reportType, mReportDayNum);
    }

    private void getIntentData() {
        // A missing extra gives 0, so the page falls back to today's weather.
        reportType = getIntent().getIntExtra("report_type", 0);
        int day = reportDay(reportType);
        mReportDayNum = day;
    }

    private void registerReceiver() {
        // ACTION_CLOSE_SYSTEM_DIALOGS is also broadcast for other reasons, so the receiver checks
        // the "reason" extra for the home key before acting.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void initIconAdapter() {
        // This adapter maps weather icons to drawables for the two-day icons and for the trend
        // bitmap.
        weatherIconAdapter = new RealismWeatherIconAdapter();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards every focus change, gained or lost, before the first-show check below.
        ReportMangerImpl.sEventCallback.onWindowFocusChanged(mContext, hasFocus, reportType, mReportDayNum);
        // The first time the window gains focus counts as the report being shown; later focus
        // gains skip this.
        if (mIsFirstShow && hasFocus) {
            ReportMangerImpl.sEventCallback.onReportShow(mContext, reportType, mReportDayNum);
            mIsFirstShow = false;
        }
    }

    private void loadAd() {
        // A binder supplied by the host through ReportMangerImpl takes precedence; otherwise a
        // default binder is built against the library's own ad layout.
        AmberViewBinder sAdViewBinder = ReportMangerImpl.sAdViewBinder;
        if (null == sAdViewBinder) {
        AmberViewBinder.Builder adViewBinderBuilder = new AmberViewBinder.Builder(R.layout.lib_report_ad)
                .mainImageId(R.id.iv_briefreport_ad_big_img)
                .titleId(R.id.tv_briefreport_ad_title)
                .textId(R.id.tv_briefreport_ad_desc)
                .callToActionId(R.id.tv_briefreport_ad_ctn)
                .iconImageId(R.id.iv_briefreport_ad_icon)
                .privacyInformationIconImageId(R.id.iv_briefreport_ad_ad_choice);
        sAdViewBinder = adViewBinderBuilder.build();

         // Makes only the main image, icon and call-to-action views clickable for the ad, not the
         // title or description.
         sAdViewBinder.registerViewForInteraction(Arrays.asList(sAdViewBinder.mainImageId, sAdViewBinder.iconImageId, sAdViewBinder.callToActionId));
        }


        // App and unit ids come from the host-provided sAdConfig each time an ad is requested,
        // including reloads from onResume.
        String appId = ReportMangerImpl.sAdConfig.getAdAppId();
        String unitId = ReportMangerImpl.sAdConfig.getAdUnitId();
        AmberMultiNativeManager nativeAmberAdManager = new AmberMultiNativeManager(mContext, appId, unitId, sAdViewBinder,new AmberMultiNativeAdListener() {
            @Override
            public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                // Only native ads go through the lifecycle checks and state updates; any other ad
                // type simply replaces the container contents and leaves adIsLoading and
                // adHadLoaded as they were.
                if(amberMultiNativeAd.isNative()) {
                    adIsLoading = false;
                    // Skips view work once the activity is finishing; isDestroyed exists only from
                    // API 17, so older devices rely on the isFinishing check alone.
                    if ((null == mContext || !mContext.isFinishing())
                            && (Build.VERSION.SDK_INT < 17 || !mContext.isDestroyed())) {
                        if (ReportMangerImpl.sAdLoadListener != null) {
                            ReportMangerImpl.sAdLoadListener.onAdLoaded(amberMultiNativeAd);
                        }

                        // When the host supplied its own binder, attaching the ad view is left to
                        // the host through onNativeAdAttachToAdContainer; otherwise the ad view is
                        // built here and replaces whatever the container held.
                        if(ReportMangerImpl.sAdViewBinder != null) {
                            if (ReportMangerImpl.sAdLoadListener != null) {
                                ReportMangerImpl.sAdLoadListener.onNativeAdAttachToAdContainer(amberMultiNativeAd, mAdContainer);
                            }
                        }else {
                            View view = amberMultiNativeAd.getAdView(mAdContainer);
                            mAdContainer.removeAllViews();
                            mAdContainer.addView(view);
                        }

                        // Marks the load and stamps its time, then reports "really focused" if the
                        // page is already resumed.
                        adHadLoaded = true;
                        loadAdTime = System.currentTimeMillis();
                        adRealFocusedBack();
                    }
                }else {
                    mAdContainer.removeAllViews();
                    mAdContainer.addView(amberMultiNativeAd.getAdView(null));
                }
            }

            @Override
            public void onAdFailed(String error) {
                // The failure is forwarded and both flags are cleared, so the next onResume after
                // the first one requests again because adHadLoaded is false.
                if (ReportMangerImpl.sAdLoadListener != null) {
                    ReportMangerImpl.sAdLoadListener.onAdFailed(error);
                }
                adIsLoading = false;
                adHadLoaded = false;
            }

            @Override
            public void onAdClick(AmberMultiNativeAd nativeManager) {
                if (ReportMangerImpl.sAdLoadListener != null) {
                    ReportMangerImpl.sAdLoadListener.onAdClick(nativeManager);
                }
            }

            @Override
            public void onAdImpression(AmberMultiNativeAd nativeManager) {
                if (ReportMangerImpl.sAdLoadListener != null) {
                    ReportMangerImpl.sAdLoadListener.onAdImpression(nativeManager);
                }
            }

            @Override
            public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {
                if (ReportMangerImpl.sAdLoadListener != null) {
                    ReportMangerImpl.sAdLoadListener.onAdRequest(amberMultiNativeAd);
                }
            }

            @Override
            public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {
                if (ReportMangerImpl.sAdLoadListener != null) {
                    ReportMangerImpl.sAdLoadListener.onAdClose(amberMultiNativeAd);
                }
            }

            @Override
            public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager nativeManager) {
                if (ReportMangerImpl.sAdLoadListener != null) {
                    ReportMangerImpl.sAdLoadListener.onMultiNativeAdChainBeginRun(nativeManager);
                }
            }


                },1003);


                // The request is started and the loading flag is set only after the manager and
                // its listener are fully built.
                nativeAmberAdManager.requestAd();
                adIsLoading = true;


        }


    /**
     * Called from onAdLoaded and from onResume, so the event fires at whichever of the two happens
     * second; it can fire again on each later resume while the ad stays loaded.
     */
    private void adRealFocusedBack() {
        if (mOnResume && adHadLoaded) {
            if (ReportMangerImpl.sAdLoadListener != null) {
                ReportMangerImpl.sAdLoadListener.onAdRealFocused(mContext, reportType);
            }
        }
    }

    private void initData() {
        // The title follows the layout: 7 gives the daily forecast and 2 the weekend forecast; for
        // 1, type 0 gives today and other types give tomorrow. For example, Sunday with type 1
        // gives 7 and so the daily-forecast title.
        int reportTypeStrId;
        if (mReportDayNum == 7) {
            reportTypeStrId = R.string.lib_report_daily_forecast;
        } else if (mReportDayNum == 2) {
            reportTypeStrId = R.string.lib_report_weekend_forecast;
        } else {
            if (reportType == 0) {
                reportTypeStrId = R.string.lib_report_today_weather;
            } else {
                reportTypeStrId = R.string.lib_report_tomorrow_forecast;
            }
        }
        mTvReportType.setText(reportTypeStrId);
        // Usable cached weather is rendered at once; null or unusable data triggers a forced
        // refresh through refreshWeatherData.
        CityWeatherManager.getInstance().getCurrentCityWeather(new IDataResult<CityWeather>() {
            @Override
            public void onResult(Context context, int from, final CityWeather cityWeather, Bundle bundle) {
                if (cityWeather != null && cityWeather.weatherData != null && cityWeather.weatherData.canUse) {
                    setWeatherData(cityWeather);
                } else {
                    refreshWeatherData(cityWeather);
                }
            }
        });
        // When the stored report time for this report's period equals 1, the subscribe row is made
        // INVISIBLE, which keeps its space in the layout, and the toggle text is changed.
        if (reportType == 0 && BriefReportPreference.getMoringReportTime(mContext) == 1) {
            mLlWeatherReportLayout.setVisibility(View.INVISIBLE);
            mCtvWeatherReport.setText(getString(R.string.lib_report_subscribe_morning));
        }
        if (reportType == 1 && BriefReportPreference.getNightReportTime(mContext) == 1) {
            mLlWeatherReportLayout.setVisibility(View.INVISIBLE);
            mCtvWeatherReport.setText(getString(R.string.lib_report_subscribe_evening));
        }
        // With no host app name configured, the whole app-info row is removed; otherwise it shows
        // the host's name and icon.
        if (TextUtils.isEmpty(ReportMangerImpl.sAppName)) {
            mAppInfo.setVisibility(View.GONE);
        } else {
            mAppName.setText(ReportMangerImpl.sAppName);
            mAppIcon.setImageResource(ReportMangerImpl.sAppIconId);
        }
    }


    /**
     *
     * @param reportType today or tomorrow
     * @return 1 day, 2 weekend, 7 weekly
     */
    private int reportDay(int reportType) {
        // Examples: Friday with type 1 or Saturday with type 0 gives 2, Sunday with type 1 gives
        // 7, and every other combination, including types other than 0 and 1, gives 1.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int reportday = 1;
        if ((day == Calendar.FRIDAY && reportType == 1) ||
                (day == Calendar.SATURDAY && reportType == 0)){
            reportday = 2;
        }
        if (day == Calendar.SUNDAY && reportType == 1){
            reportday = 7;
        }
        return reportday;
    }


    /**
     * Updates the location city when no data exists or when the city is auto-located, and
     * otherwise updates that specific city; both calls pass true as the first flag.
     */
    private void refreshWeatherData(CityWeather cityWeather) {
        IDataResult<CityWeather> callback = new IDataResult<CityWeather>() {
            @Override
            public void onResult(Context context, int from, CityWeather cityWeatherResult, Bundle args) {
                if (cityWeatherResult != null) {
                    setWeatherData(cityWeatherResult);
                } else {
                    // With no weather at all there is nothing to show, so the page closes itself.
                    finish();
                }
            }
        };

        if (cityWeather == null || cityWeather.isAutoLocationCity()) {
            CityWeatherManager.getInstance().updateLocationCityWeather(true, callback);
        } else {
            SDKContext.getInstance().getCityWeatherManager().updateCityWeather(cityWeather, true, callback);
        }
    }

    /**
     * Only the weekly layout recycles the trend bitmap, and only when it exists and is not already
     * recycled.
     */
    protected void onDestroy() {
        super.onDestroy();
        ReportMangerImpl.sEventCallback.onReportDestroy(mContext, reportType, mReportDayNum);
        // The guard avoids recycling a bitmap twice or recycling one that was never created.
        if (mReportDayNum == 7 && trendBitmap != null && !trendBitmap.isRecycled()) {
            trendBitmap.recycle();
        }
    }

    /**
     * The views come from the inflated one-day stub, so initOneDayView must have run first. With
     * null or unusable data nothing is filled and the progress bar keeps showing.
     */
    private void setWeatherDataOneDay(WeatherData weatherData) {
        //条件rTextView
        TextView tv_report_message = (TextView) findViewById(R.id.report_message_tv);
        tv_report_message.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_condensed_light.ttf"));
        //高温rTextView
        TextView tv_report_temp_high = (TextView) findViewById(R.id.report_temp_high);
        tv_report_temp_high.setTypeface(ReportUtil.getFont(this, "lib_report_oswald_demibold.ttf"));
        //低温rTextView
        TextView tv_report_temp_low = (TextView) findViewById(R.id.report_temp_low_tv);
        tv_report_temp_low.setTypeface(ReportUtil.getFont(this, "lib_report_oswald_demibold.ttf"));
        //降水概率rTextView
        TextView tv_report_rainfall_prob = (TextView) findViewById(R.id.report_rainfall_prob_tv);
        tv_report_rainfall_prob.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_condensed_light.ttf"));
        //短语
        TextView tv_report_quote = (TextView) findViewById(R.id.report_quote);
        //时间日期rTextView
        TextView tv_report_date = (TextView) findViewById(R.id.report_date_tv);
        tv_report_date.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_regular.ttf"));
        tv_report_date.setVisibility(View.VISIBLE);

        final ProgressBar progressbar = (ProgressBar) findViewById(R.id.report_progress);
        final LinearLayout llTempLayout = (LinearLayout) findViewById(R.id.report_temp_layout);

        if (weatherData != null && weatherData.canUse) {
            WeatherData.Day showDay = null;
            //今天的还是明天的
            if (reportType == 0 && weatherData.dayForecast != null && weatherData.dayForecast.size() > 0) {
                showDay = weatherData.dayForecast.get(0);
            } else if (reportType == 1 && weatherData != null && weatherData.dayForecast != null && weatherData.dayForecast.size() > 1) {
                showDay = weatherData.dayForecast.get(1);
            }

            if (showDay != null) {
                //天气时间
                tv_report_date.setText(showDay.showObservationTime(mContext));
                //条件
                tv_report_message.setText(showDay.dayTime.showTxtShort(mContext));
                //降雨概率
                tv_report_rainfall_prob.setText(showDay.showProbabilityOfPrecipitation(mContext) + "%");
                // The temperatures are set now but the layout stays GONE until loadRunnable
                // reveals it.
                final int tempHighDay = showDay.dayTime.showHighTemperature(mContext);
                tv_report_temp_high.setText(tempHighDay + "°");
                final int tempLowDay = showDay.dayTime.showLowTemperature(mContext);
                tv_report_temp_low.setText(tempLowDay + "°");
                llTempLayout.setVisibility(View.GONE);

                //背景
                int reportBgDrawableId = BriefReportManager.getReportBgDrawableId(showDay.dayTime.weatherIcon);
                mFlBgLayout.setBackgroundResource(reportBgDrawableId);

                // The quote view stays in its layout-defined state when the looked-up quote is
                // empty.
                int quoteType = QuoteSortUtil.getQuoteSort(showDay.dayTime.weatherIcon);
                String quoteString = QuoteSortUtil.getQuoteString(mContext, quoteType);
                if (!TextUtils.isEmpty(quoteString)) {
                    tv_report_quote.setVisibility(View.VISIBLE);
                    tv_report_quote.setText(quoteString);
                }

                // After 2500 ms the runnable swaps the progress bar for the temperature row;
                // running it again after a resume changes nothing visible.
                loadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        progressbar.setVisibility(View.GONE);
                        llTempLayout.setVisibility(View.VISIBLE);
                    }
                };
                mHandler.postDelayed(loadRunnable, PROGRESS_SHOW_MILLIS);
            }
        }
    }


    /**
     * The views come from the inflated two-day stub. The two days are chosen by weekday (Saturday
     * and Sunday), not by list index.
     */
    private void setWeatherDataTwoDay(WeatherData weatherData) {

        TextView tv_day_one_date = (TextView) findViewById(R.id.report_day_1_date);
        tv_day_one_date.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_light.ttf"));
        TextView tv_day_one_week = (TextView) findViewById(R.id.report_day_1_week);
        tv_day_one_week.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_regular.ttf"));
        TextView tv_day_one_message = (TextView) findViewById(R.id.report_day_1_message);
        tv_day_one_message.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_light.ttf"));
        TextView tv_day_one_temp = (TextView) findViewById(R.id.report_day_1_temp);
        tv_day_one_temp.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_regular.ttf"));
        TextView tv_day_one_rainfall_prob = (TextView) findViewById(R.id.report_day_1_rainfall_prob);
        tv_day_one_rainfall_prob.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_light.ttf"));
        ImageView day_one_icon = (ImageView) findViewById(R.id.report_day_1_icon);


        TextView tv_day_two_date = (TextView) findViewById(R.id.report_day_2_date);
        tv_day_two_date.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_light.ttf"));
        TextView tv_day_two_week = (TextView) findViewById(R.id.report_day_2_week);
        tv_day_two_week.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_regular.ttf"));
        TextView tv_day_two_message = (TextView) findViewById(R.id.report_day_2_message);
        tv_day_two_message.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_light.ttf"));
        TextView tv_day_two_temp = (TextView) findViewById(R.id.report_day_2_temp);
        tv_day_two_temp.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_regular.ttf"));
        TextView tv_day_two_rainfall_prob = (TextView) findViewById(R.id.report_day_2_rainfall_prob);
        tv_day_two_rainfall_prob.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_light.ttf"));
        ImageView day_two_icon = (ImageView) findViewById(R.id.report_day_2_icon);

        final ProgressBar progressbar = (ProgressBar) findViewById(R.id.report_progress);

        if (weatherData != null && weatherData.canUse) {
            WeatherData.Day[] days = getTowDays(weatherData.dayForecast);
            WeatherData.Day showDayOne = days[0];
            WeatherData.Day showDayTwo = days[1];
            // If either weekend day is missing from the forecast, the one-day stub is inflated
            // instead, which hides the two-day views, and the single-day renderer takes over.
            if (null != showDayOne && null != showDayTwo){
                //背景
                int reportBgDrawableId = BriefReportManager.getReportBgDrawableId(showDayOne.dayTime.weatherIcon);
                mFlBgLayout.setBackgroundResource(reportBgDrawableId);

                day_one_icon.setImageResource(showDayOne.dayTime.showWeatherIconRes(mContext, weatherIconAdapter));
                day_two_icon.setImageResource(showDayTwo.dayTime.showWeatherIconRes(mContext, weatherIconAdapter));

                // On Saturday the labels read today and tomorrow. On other days, such as a Friday
                // evening report, Saturday reads tomorrow and Sunday shows its own observation
                // date.
                int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                String tomorrowString = getResources().getString(R.string.alert_tomorrow);
                String todayString = getResources().getString(R.string.today);
                if (today == Calendar.SATURDAY) {
                    tv_day_one_date.setText(todayString);
                    tv_day_two_date.setText(tomorrowString);
                } else {
                    tv_day_one_date.setText(tomorrowString);
                    tv_day_two_date.setText(showDayTwo.showObservationTime(mContext));
                }
                tv_day_one_week.setText(showDayOne.showDayCode(mContext));
                tv_day_one_message.setText(showDayOne.dayTime.showTxtShort(mContext));
                // The temperatures show "/" until the delayed runnable fills them in, matching the
                // progress-bar delay.
                tv_day_one_temp.setText("/");
                tv_day_one_rainfall_prob.setText(showDayOne.showProbabilityOfPrecipitation(mContext) + "%");

                tv_day_two_week.setText(showDayTwo.showDayCode(mContext));
                tv_day_two_message.setText(showDayTwo.dayTime.showTxtShort(mContext));
                tv_day_two_temp.setText("/");
                tv_day_two_rainfall_prob.setText(showDayTwo.showProbabilityOfPrecipitation(mContext) + "%");

                final int highTempOfDay1 = showDayOne.dayTime.showHighTemperature(mContext);
                final int lowTempOfDay1 = showDayOne.dayTime.showLowTemperature(mContext);

                int highTempOfDay2 = showDayTwo.dayTime.showHighTemperature(mContext);
                int lowTempOfDay2 = showDayTwo.dayTime.showLowTemperature(mContext);
                // After the delay each day shows high and low in the form "25°/18°", and the
                // progress bar is hidden.
                loadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        //设置温度
                        tv_day_one_temp.setText(highTempOfDay1 + "°/" + lowTempOfDay1 + "°");
                        tv_day_two_temp.setText(highTempOfDay2 + "°/" + lowTempOfDay2 + "°");
                        progressbar.setVisibility(View.GONE);
                    }
                };
                mHandler.postDelayed(loadRunnable, PROGRESS_SHOW_MILLIS);
            }else{
                initOneDayView();
                setWeatherDataOneDay(weatherData);
            }
        }
    }

    /**
     * Scans the forecast in order and converts each localMills to a weekday in the device's
     * default time zone. Each Saturday or Sunday it meets overwrites the slot until both slots are
     * filled. For a list that starts on Sunday, the Saturday found is the one later in that list.
     * An empty list returns two nulls.
     */
    private WeatherData.Day[] getTowDays(List<WeatherData.Day> dayForecast) {
        WeatherData.Day dayOne = null;
        WeatherData.Day dayTwo = null;
        for (WeatherData.Day day: dayForecast){
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(day.localMills);
            int week = now.get(Calendar.DAY_OF_WEEK);
            if (week == Calendar.SATURDAY){
                dayOne = day;
            }else if (week == Calendar.SUNDAY){
                dayTwo = day;
            }
            if (null != dayOne && null != dayTwo){
                break;
            }
        }
        return new WeatherData.Day[]{dayOne, dayTwo};
    }

    /**
     * The views come from the inflated one-week stub. The trend view is filled at once, and its
     * animation starts only after the delay.
     */
    private void setWeatherDataOneWeek(WeatherData weatherData) {

        final BriefReportTrendView briefReportTrendView = (BriefReportTrendView) findViewById(R.id.report_day_trend_img);
        final MaterialProgressBar progressbar = (MaterialProgressBar) findViewById(R.id.report_progress);
        if (weatherData != null && weatherData.canUse) {
            // The weekly layout always uses the night background, whatever the weather.
            mFlBgLayout.setBackgroundResource(R.drawable.lib_report_bg_night);
            briefReportTrendView.fillData(weatherData);
            loadRunnable = new Runnable() {
                @Override
                public void run() {
                    // The visibility check makes the animation run once: a runnable reposted by
                    // onResume finds the bar already INVISIBLE and does nothing.
                    if (progressbar.getVisibility() == View.VISIBLE) {
                        briefReportTrendView.startDrawAnim();
                        progressbar.setVisibility(View.INVISIBLE);
                    }
                }
            };
            mHandler.postDelayed(loadRunnable, PROGRESS_SHOW_MILLIS);

        }
    }


    /**
     * Draws one column per forecast day into trendBitmap, which is screen width by 196 dp. With
     * usable data the column count is capped at the forecast size minus one; for example, 8
     * forecast days and a request for 7 gives 7 columns. Without usable data the arrays stay zero
     * and the text shows "--".
     */
    private void renderTrendBitmap(WeatherData weatherData, int dayTotalCount, boolean canUse) {
        try {
            List<WeatherData.Day> dayForecasts = null;
            if (canUse) {
                dayForecasts = weatherData.dayForecast;
            }
            int size = canUse ? (dayForecasts.size() - 1) : dayTotalCount;
            dayTotalCount = dayTotalCount > size ? size : dayTotalCount;
            int[] highs = new int[dayTotalCount];
            int[] lows = new int[dayTotalCount];
            int[] rains = new int[dayTotalCount];

            // Sentinels outside any realistic range, so the first day's temperatures always
            // replace them.
            int maxTemperature = -999;
            int minTemperature = 999;

            if (canUse) {
                for (int i = 0; i < dayTotalCount; i++) {
                    WeatherData.Day day = dayForecasts.get(i);
                    WeatherData.DayOrNightTime data = day.dayTime;
                    int high = data.showHighTemperature(mContext);
                    if (high > maxTemperature) {
                        maxTemperature = high;
                    }
                    int low = data.showLowTemperature(mContext);
                    if (low < minTemperature) {
                        minTemperature = low;
                    }

                    highs[i] = high;
                    lows[i] = low;
                    rains[i] = day.showProbabilityOfPrecipitation(mContext);
                }
            }

            Resources resources = mContext.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dp2px(196);

            // Each column gets an equal share of the width, for example 1080 px over 7 days gives
            // 154 px.
            int dateWidth = (int) (width * 1.0 / dayTotalCount);
            trendBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(trendBitmap);
            // 温度点
            Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pointPaint.setColor(Color.WHITE);
            // 连线
            Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStrokeWidth(dp2px(1));
            linePaint.setStyle(Paint.Style.STROKE);

            Paint imgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);

            Path highPath = new Path();
            Path lowPath = new Path();

            int paddingTopWeek = dp2px(13);
            int weekTextSize = dp2px(10);
            int paddingTopDate = dp2px(7) + paddingTopWeek + weekTextSize;
            int dateTextSize = dp2px(10);
            int paddingTopIcon = dp2px(5);
            int iconSize = dp2px(28);
            int paddingTopHighTemperature = dp2px(6);
            int highTemperatureTextSize = dp2px(10);
            int umbrellaIconSize = dp2px(12);
            int umbrellaIconPadding = dp2px(6);
            int rainTextSize = dp2px(12);
            int rainTextPaddingBottom = dp2px(8);
            int paddingTopTemperaturePoint = paddingTopDate + dateTextSize + paddingTopIcon + iconSize + paddingTopHighTemperature * 2 + highTemperatureTextSize;
            // Pixels per degree: the vertical space left after all fixed paddings and text
            // heights, divided by the temperature range and truncated to an int. For example, 300
            // px of space and a range from 15° to 25° give 30 px per degree.
            int temperatureDifference = (int) ((height - (paddingTopTemperaturePoint + highTemperatureTextSize + paddingTopHighTemperature * 2 + umbrellaIconPadding * 2 + umbrellaIconSize + rainTextSize + rainTextPaddingBottom)) * 1.0 / (maxTemperature - minTemperature));

            // A temperature maps to y = (max - t) * pxPerDegree + top, so the warmest value sits
            // at the top. At 30 px per degree, 20° with a maximum of 25° lies 150 px below the
            // point baseline.
            highPath.moveTo(dateWidth / 2, (maxTemperature - highs[0]) * temperatureDifference + paddingTopTemperaturePoint);
            lowPath.moveTo(dateWidth / 2, (maxTemperature - lows[0]) * temperatureDifference + paddingTopTemperaturePoint);

            for (int i = 0; i < dayTotalCount; i++) {
                String date = "";
                String week = "";
                WeatherData.Day day = null;
                WeatherData.DayOrNightTime data = null;
                if (canUse) {
                    day = dayForecasts.get(i);
                    data = day.dayTime;
                    try {
                        // Dates use the country-specific pattern from ToolUtils, and weekdays use
                        // the short "EEE" form, both in the default locale. A formatting failure
                        // leaves that column's strings empty.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        // The forecast's date is its time in milliseconds.
                        Date parse = new Date(day.observationTime);
                        format = new SimpleDateFormat(ToolUtils.getDateFormatByCountry(mContext), Locale.getDefault());
                        date = format.format(parse);
                        format = new SimpleDateFormat("EEE", Locale.getDefault());
                        week = format.format(parse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    date = "--";
                    week = "--";
                }

                textPaint.setTextSize(weekTextSize);
                textPaint.setTypeface(ReportUtil.getFont(mContext, "lib_report_roboto_medium.ttf"));
                // Text is centred in its column: x = column start + (column width - text width) /
                // 2.
                float dW0 = (float) (dateWidth * i + (dateWidth - textPaint.measureText(week)) * 1.0 / 2);
                float dH0 = paddingTopWeek + weekTextSize;
                canvas.drawText(week, dW0, dH0, textPaint);

                textPaint.setTypeface(ReportUtil.getFont(mContext, "lib_report_roboto_light.ttf"));
                textPaint.setTextSize(dateTextSize);
                float dW1 = (float) (dateWidth * i + (dateWidth - textPaint.measureText(date)) / 2);
                float dH1 = paddingTopDate + dateTextSize;
                canvas.drawText(date, dW1, dH1, textPaint);

                float iconY = dH1 + paddingTopIcon;
                float iconX = (float) (dateWidth * i + (dateWidth - iconSize) / 2.0);

                // The icon box is iconSize wide and 83 percent of iconSize tall, which squashes
                // the icon vertically.
                Rect iconRect = new Rect((int) iconX, (int) iconY, (int) (iconX + iconSize), (int) (iconY + iconSize * 83 / 100));
                // The cast assumes the weather icon resource is a bitmap drawable.
                Drawable iconDrawable = getResources().getDrawable(data.showWeatherIconRes(mContext, weatherIconAdapter));
                BitmapDrawable bd = (BitmapDrawable) iconDrawable;
                Bitmap iconBitmap = null;
                if (bd != null) {
                    iconBitmap = bd.getBitmap();
                }
                if (iconBitmap != null) {
                    canvas.drawBitmap(iconBitmap, null, iconRect, imgPaint);
                }

                float x = (float) (dateWidth * i + dateWidth / 2.0);
                float y = (maxTemperature - highs[i]) * temperatureDifference + paddingTopTemperaturePoint;
                // From the second column on, the path gains a segment and the whole path drawn so
                // far is stroked again in red.
                if (i != 0) {
                    highPath.lineTo(x, y);
                    linePaint.setColor(0xFFFF4949);
                    canvas.drawPath(highPath, linePaint);
                }

                textPaint.setTypeface(ReportUtil.getFont(mContext, "lib_report_roboto_regular.ttf"));
                textPaint.setTextSize(highTemperatureTextSize);
                x = (float) (dateWidth * i + (dateWidth - textPaint.measureText(highs[i] + "°")) * 1.0 / 2);
                // The high label's baseline sits paddingTopHighTemperature above its point.
                y -= paddingTopHighTemperature;
                if (canUse) {
                    canvas.drawText(highs[i] + "°", x, y, textPaint);
                }

                x = (float) (dateWidth * i + dateWidth / 2.0);
                y = (maxTemperature - lows[i]) * temperatureDifference + paddingTopTemperaturePoint;
                // The low path is stroked in blue the same way, starting from the second column.
                if (i != 0) {
                    lowPath.lineTo(x, y);
                    linePaint.setColor(0xFF3CB4DC);
                    canvas.drawPath(lowPath, linePaint);
                }

                textPaint.setTextSize(highTemperatureTextSize);
                x = (float) (dateWidth * i + (dateWidth - textPaint.measureText(lows[i] + "°")) * 1.0 / 2);
                // The low label sits below its point: the padding plus one text height puts the
                // baseline under the dot.
                y = y + paddingTopHighTemperature + highTemperatureTextSize;
                if (canUse) {
                    canvas.drawText(lows[i] + "°", x, y, textPaint);
                }

                textPaint.setTypeface(ReportUtil.getFont(mContext, "lib_report_roboto_light.ttf"));
                textPaint.setTextSize(rainTextSize);
                x = (float) (dateWidth * i + (dateWidth - textPaint.measureText(canUse ? (rains[i] + "%") : "--")) / 2);
                // The rain percentage sits at the bottom, with the umbrella icon placed one
                // padding above the text.
                y = height - rainTextPaddingBottom;
                canvas.drawText(canUse ? (rains[i] + "%") : "--", x, y, textPaint);

                x = (float) (dateWidth * i + (dateWidth - umbrellaIconSize) / 2.0);
                y = height - rainTextPaddingBottom - rainTextSize - umbrellaIconPadding - umbrellaIconSize;
                Rect uIconRect = new Rect((int) x, (int) y, (int) (x + umbrellaIconSize), (int) (y + umbrellaIconSize));
                Drawable uIconDrawable = mContext.getResources().getDrawable(R.drawable.lib_report_ic_umbrella);
                BitmapDrawable ubd = (BitmapDrawable) uIconDrawable;
                Bitmap umbrellaIconBitmap = null;
                if (bd != null) {
                    umbrellaIconBitmap = ubd.getBitmap();
                }
                if (umbrellaIconBitmap != null) {
                    canvas.drawBitmap(umbrellaIconBitmap, null, uIconRect, imgPaint);
                }
            }
            // The dots are drawn after all lines so they cover the line joints.
            for (int i = dayTotalCount - 1; i >= 0; i--) {
                float x = (float) (dateWidth * i + dateWidth / 2.0);
                float y = (maxTemperature - lows[i]) * temperatureDifference + paddingTopTemperaturePoint;
                canvas.drawCircle(x, y, dp2px(3), pointPaint);

                y = (maxTemperature - highs[i]) * temperatureDifference + paddingTopTemperaturePoint;
                canvas.drawCircle(x, y, dp2px(3), pointPaint);
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts with this activity's display metrics and returns an int pixel count.
     */
    private int dp2px(float dp) {
        return ToolUtils.dp2px(mContext, dp);
    }


    /**
     * Uses the same mapping as initView, so the renderer always matches the stub that was
     * inflated; any other value falls back to one day. The city name is set after the chosen
     * renderer runs.
     */
    private void setWeatherData(CityWeather cityWeather) {
        WeatherData weatherData = cityWeather.weatherData;
        switch (mReportDayNum){
            case 1:
                setWeatherDataOneDay(weatherData);
                break;
            case 2:
                setWeatherDataTwoDay(weatherData);
                break;
            case 7:
                setWeatherDataOneWeek(weatherData);
                break;
            default:
                setWeatherDataOneDay(weatherData);
        }
        mTvLocation.setText(cityWeather.cityData.cityName);
    }

    /**
     * Every resume after the first requests a new ad when none is loading and either none is
     * loaded or the last one is at least 3,600,000 ms (one hour) old.
     */
    protected void onResume() {
        super.onResume();
        ReportMangerImpl.sEventCallback.onReportResume(mContext, reportType, mReportDayNum);
        // Registers the home-key receiver again here because onPause unregisters it on each pause.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        if (activityHasResumed
                && !adIsLoading
                && (!adHadLoaded || System.currentTimeMillis() - loadAdTime >= (60 * 60 * 1000))) {
            reLoadAd = true;
            loadAd();
        }
        activityHasResumed = true;
        if (loadRunnable != null) {
            // Reposts the reveal runnable that onPause removed, so values pending at pause time
            // still appear, 2500 ms after the resume.
            mHandler.postDelayed(loadRunnable, PROGRESS_SHOW_MILLIS);
        }
        mOnResume = true;
        // Starts the real-show countdown; if the user leaves before sReportRealShowTime passes,
        // onPause removes the message and the event is not sent.
        mReportHandle.sendEmptyMessageDelayed(REPORT_REAL_SHOW_MSG, ReportMangerImpl.sReportRealShowTime);
        adRealFocusedBack();
    }

    /**
     * Undoes onResume: it cancels the real-show message, clears the resumed flag used by
     * adRealFocusedBack, unregisters the receiver and removes the pending reveal.
     */
    protected void onPause() {
        super.onPause();
        mReportHandle.removeMessages(REPORT_REAL_SHOW_MSG);
        mOnResume = false;
        ReportMangerImpl.sEventCallback.onReportPause(mContext, reportType, mReportDayNum);
        if (mHomeKeyEventReceiver != null) {
            unregisterReceiver(mHomeKeyEventReceiver);
        }
        if (mHandler == null) {
            return;
        }
        if (loadRunnable != null) {
            mHandler.removeCallbacks(loadRunnable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ReportMangerImpl.sEventCallback.onReportStart(mContext, reportType, mReportDayNum);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReportMangerImpl.sEventCallback.onReportStop(mContext, reportType, mReportDayNum);
    }

    /**
     * Hiding the other stubs with setVisibility(GONE) does not inflate them, and ViewStub.inflate
     * can be called only once per stub.
     */
    private void initOneDayView() {
        mVsOneDay.inflate();
        mVsOneDay.setVisibility(View.VISIBLE);
        mVsTwoDay.setVisibility(View.GONE);
        mVsOneWeek.setVisibility(View.GONE);
    }

    private void initTwoDayView(){
        mVsTwoDay.inflate();
        mVsTwoDay.setVisibility(View.VISIBLE);
        mVsOneDay.setVisibility(View.GONE);
        mVsOneWeek.setVisibility(View.GONE);
    }

    private void initOneWeekView() {
        mVsOneWeek.inflate();
        mVsOneWeek.setVisibility(View.VISIBLE);
        mVsOneDay.setVisibility(View.GONE);
        mVsTwoDay.setVisibility(View.GONE);
    }

    /**
     * The card's top margin is set to the status-bar height so it sits below the now transparent
     * status bar; elevation is set only on Lollipop and later.
     */
    private void initView() {
        // The handler is created here, on the main thread, so the real-show message is delivered
        // there.
        this.mReportHandle = new ReportHandle();
        ToolUtils.transparentStatusBar(this);
        this.mVsOneDay = (ViewStub) findViewById(R.id.view_stub_brief_one_day);
        this.mVsOneWeek = (ViewStub) findViewById(R.id.view_stub_brief_one_week);
        this.mVsTwoDay = (ViewStub) findViewById(R.id.view_stub_brief_two_day);
        this.mLlWeatherReportLayout = (LinearLayout) findViewById(R.id.weather_report_layout);
        this.mCtvWeatherReport = (CheckedTextView) findViewById(R.id.report_checkedTv);
        this.mCtvWeatherReport.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_regular.ttf"));
        this.mFlBgLayout = (LinearLayout) findViewById(R.id.report_bg_layout);
        this.mTvReportType = (TextView) findViewById(R.id.report_type_tv);
        this.mTvReportType.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_medium.ttf"));
        this.mTvLocation = (TextView) findViewById(R.id.report_location_tv);
        this.mTvLocation.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_regular.ttf"));
        this.mTvGotIt = (TextView) findViewById(R.id.report_got_tv);
        this.mTvDetail = (TextView) findViewById(R.id.report_more_detail_tv);
        this.mTvDetail.setTypeface(ReportUtil.getFont(this, "lib_report_roboto_medium.ttf"));
        this.mAdContainer = (ViewGroup) findViewById(R.id.ll_brief_report_ad_layout);
        this.mCloseTv = (TextView) findViewById(R.id.lib_report_img_close);
        this.mAppIcon = (ImageView) findViewById(R.id.brief_report_app_icon);
        this.mAppName = (TextView) findViewById(R.id.brief_report_app_name);
        this.mAppInfo = (LinearLayout) findViewById(R.id.brief_report_app_info);
        CardView mReportCardView = (CardView) findViewById(R.id.report_card_view);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mReportCardView.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mReportCardView.setCardElevation(ToolUtils.dp2px(this, 10));
        }
        layoutParams.topMargin = ToolUtils.getStatusBarHeight(this);
        mReportCardView.setLayoutParams(layoutParams);
        this.mCtvWeatherReport.setOnClickListener(this);
        this.mTvGotIt.setOnClickListener(this);
        this.mTvDetail.setOnClickListener(this);
        this.mCloseTv.setOnClickListener(this);

        // This mapping must match setWeatherData, whose renderers look up views that exist only in
        // the stub inflated here.
        switch (mReportDayNum){
            case 1:
                initOneDayView();
                break;
            case 2:
                initTwoDayView();
                break;
            case 7:
                initOneWeekView();
                break;
            default:
                initOneDayView();
        }
    }


    /**
     * Close, got it and details each report their own event and then finish. The toggle flips its
     * state and left drawable and saves the morning or night switch according to reportType.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.lib_report_img_close) {
            ReportMangerImpl.sEventCallback.onClickClose(mContext, reportType, mReportDayNum);
            finish();
        } else if (v.getId() == R.id.report_got_tv) {
            ReportMangerImpl.sEventCallback.onClickGotIt(mContext, reportType, mReportDayNum);
            finish();
        } else if (v.getId() == R.id.report_more_detail_tv) {
            ReportMangerImpl.sEventCallback.onClickDetails(mContext, reportType, mReportDayNum);
            finish();
        } else if (v.getId() == R.id.report_checkedTv) {
            Drawable drawable;
            if (isChecked) {
                mCtvWeatherReport.setChecked(false);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.lib_report_bg_unselect);
                // setCompoundDrawables draws the drawable at its current bounds, so the bounds are
                // set to its intrinsic minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mCtvWeatherReport.setCompoundDrawables(drawable, null, null, null);
                if (reportType == 0) {
                    BriefReportPreference.saveMorningSwitchOn(mContext, false);
                } else {
                    BriefReportPreference.saveNightSwitchOn(mContext, false);
                }
                isChecked = false;
            } else {
                mCtvWeatherReport.setChecked(true);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.lib_report_bg_select);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mCtvWeatherReport.setCompoundDrawables(drawable, null, null, null);
                if (reportType == 0) {
                    BriefReportPreference.saveMorningSwitchOn(this, true);
                } else {
                    BriefReportPreference.saveNightSwitchOn(this, true);
                }
                isChecked = true;
            }
        }
    }

    /**
     * Does not call super, so the back key only reports the event and leaves the activity open.
     */
    public void onBackPressed() {
        ReportMangerImpl.sEventCallback.onClickBack(mContext, reportType, mReportDayNum);
    }

    /**
     * Finishes the page on the home key, after reporting it, while the receiver is registered
     * between onResume and onPause.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        private static final String SYSTEM_REASON = "reason";
        private static final String SYSTEM_HOME_KEY = "homekey";
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    ReportMangerImpl.sEventCallback.onClickHome(mContext, reportType, mReportDayNum);
                    finish();
                }
            }
        }
    };

    /**
     * An inner class, so it uses the activity's current reportType and mReportDayNum when the
     * delayed message arrives.
     */
    class ReportHandle extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The null check keeps a missing host callback from throwing when the delayed message
            // arrives.
            if (ReportMangerImpl.sEventCallback != null) {
                ReportMangerImpl.sEventCallback.onReportRealFocused(mContext, reportType, mReportDayNum);
            }
        }
    }
}
