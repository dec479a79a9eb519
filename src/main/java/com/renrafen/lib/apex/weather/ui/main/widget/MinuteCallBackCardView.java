/*
 * Lets the user report the weather they actually see. Tapping the card opens a feedback dialog,
 * and submitting a weather type shows a success dialog for two seconds and then sends the report.
 * fillData only stores the CityWeather, and the submit callback reads it at submit time. With no
 * stored data, or with unusable data, only the success dialog appears. With usable data and a
 * known city, it starts a real-time description request whose listener logs two statistics events
 * and saves the feedback time and coordinates. It also sends the feedback itself through
 * requestCaiYunFeedBack.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.renrafen.caiyun.CaiYunRequest;
import com.renrafen.caiyun.dialog.ApexCaiYunFeedBackDialog;
import com.renrafen.caiyun.dialog.CaiYunFeedBackSuccess;
import com.renrafen.caiyun.pres.CaiYunPreferenceUtil;
import com.renrafen.lib.apex.R;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

public class MinuteCallBackCardView extends WeatherCardView{

    /**
     * Replaced on every fillData call, so a report always uses the city that was filled most
     * recently before submit.
     */
    private CityWeather cityWeather;
    private boolean isSend;

    public MinuteCallBackCardView(Context context) {
        super(context);
    }

    public MinuteCallBackCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinuteCallBackCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setUpView() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ApexCaiYunFeedBackDialog dialog = new ApexCaiYunFeedBackDialog(mContext, new ApexCaiYunFeedBackDialog.ClickSubmitListener() {
                    @Override
                    public void clickSubmit(final String weatherType) {
                        final CaiYunFeedBackSuccess caiYunFeedBackSuccess = new CaiYunFeedBackSuccess(mContext);
                        caiYunFeedBackSuccess.show();
                        // The Handler is created on the thread that runs the submit callback and
                        // dismisses the success dialog after 2000 ms.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (caiYunFeedBackSuccess != null) {
                                    caiYunFeedBackSuccess.dismiss();
                                }
                            }
                        }, 2000);

                        // Checked after the success dialog is shown, so the user sees success even
                        // when nothing is sent.
                        if (cityWeather != null) {
                            if (!cityWeather.weatherData.canUse) {
                                return;
                            }
                            final CityData currentCity = cityWeather.cityData;
                            // The time is taken once at submit. Both events and the saved feedback
                            // time share this value, even though the listener runs later.
                            final long time = System.currentTimeMillis();

                            final WeatherData weatherData = cityWeather.weatherData;
                            if (currentCity != null) {
                                // The listener ignores its realTimeDescription argument and only
                                // uses it as the moment to log and save.
                                CaiYunRequest.requestRealTimeDescription(mContext, currentCity.lng, currentCity.lat, new CaiYunRequest.RealTimeListener() {
                                    @Override
                                    public void result(String realTimeDescription) {
                                        if (currentCity != null) {
                                            // Format is time&lng,lat&type; for lng 116.4, lat 39.9
                                            // and type X, the part after the time reads
                                            // "&116.4,39.9&X".
                                            String s = time + "&" + currentCity.lng + "," + currentCity.lat + "&" + weatherType;
                                            StatisticalManager.getInstance().sendAllEvent(mContext, "t_mfeedback_color", s);
                                            CaiYunPreferenceUtil.saveFeedBackTime(mContext, time);
                                            // Longitude and latitude are joined with no separator:
                                            // 116.4 and 39.9 give "116.439.9".
                                            CaiYunPreferenceUtil.saveLonAndLat(mContext, "" + currentCity.lng + currentCity.lat);

                                            if (currentCity == null || weatherData == null) {
                                                return;
                                            }
                                            String weatherTextShow = weatherData.currentConditions.showWeatherText(mContext);
                                            // Same layout as the first event, but with the
                                            // displayed current weather text inserted before the
                                            // chosen type.
                                            s = time + "&" + currentCity.lng + "," + currentCity.lat + "&" + weatherTextShow + "&" + weatherType;
                                            StatisticalManager.getInstance().sendAllEvent(mContext, "mfeedback_forca", s);
                                            return;
                                        }
                                    }
                                });
                                // This runs right after requestRealTimeDescription returns,
                                // whether or not its listener has fired.
                                if (currentCity != null) {
                                    // The submitted weather type is split into main and sub parts
                                    // before it is sent.
                                    String realType = CaiYunPreferenceUtil.parseMainInfo(weatherType);
                                    String realTypeSub = CaiYunPreferenceUtil.parseSubInfo(weatherType);
                                    CaiYunRequest.requestCaiYunFeedBack(mContext, currentCity.lng, currentCity.lat, realType, realTypeSub);
                                }
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }



    /**
     * Only stores the data; the card has no views to fill and the click path reads this field
     * later.
     */
    @Override
    public void fillData(CityWeather cityWeather) {
        this.cityWeather = cityWeather;
    }

    @Override
    public void resetData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_caiyun_feedback;
    }
}
