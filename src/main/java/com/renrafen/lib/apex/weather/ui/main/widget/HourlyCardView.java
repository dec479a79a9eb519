/*
 * Shows a horizontally scrolling row of hourly forecast items for one city and opens the hourly
 * detail screen when the card header or any hour item is tapped. setUpView builds the RecyclerView
 * with its layout manager, divider and an adapter that starts with no data. fillData then stores
 * the CityWeather, gives it to the adapter and scrolls to the start of the reading direction. Taps
 * do nothing until fillData has stored a city. initAnimation can also attach a one-time slide hint
 * that nudges the list back and forth once the card has been seen long enough.
 */
package com.renrafen.lib.apex.weather.ui.main.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.custom.CustomRecyclerDivider;
import com.renrafen.lib.apex.weather.data.local.ApexPreferences;
import com.renrafen.lib.apex.weather.ui.details.HourlyActivity;
import com.renrafen.lib.apex.weather.ui.main.adapter.HourlyDetailAdapter;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.basewidget.util.CommonUtils;
import com.renrafen.lib.impression.AmberImpressionInterface;
import com.renrafen.lib.impression.AmberImpressionTracker;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;

public class HourlyCardView extends WeatherCardView {

    /**
     * Set by fillData and null until then; goToDetails checks it before starting navigation.
     */
    private CityWeather mCityWeather;
    private RecyclerView rvHourly;
    private HourlyDetailAdapter hourlyDetailAdapter;
    /**
     * Filled on every fillData call; it chooses the first scroll position and the direction of the
     * slide-hint nudge.
     */
    private boolean isRightRead;

    public HourlyCardView(Context context) {
        super(context);
    }

    public HourlyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HourlyCardView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setUpView() {
        rvHourly = (RecyclerView) findViewById(R.id.rv_hour_body);
        findViewById(R.id.ll_hour_card_top_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDetails();
            }
        });

        // The layout is never reversed, so for right-to-left languages fillData scrolls to the
        // last item to start on the reading side.
        rvHourly.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvHourly.addItemDecoration(new CustomRecyclerDivider(mContext, 1, 1, ContextCompat.getColor(mContext, R.color.hour_line_color)));
        // The adapter starts without data; its rows arrive through updateCityWeather in fillData.
        hourlyDetailAdapter = new HourlyDetailAdapter(mContext, null);
        hourlyDetailAdapter.setHourItemOnCLickListener(new HourlyDetailAdapter.OnHourItemOnClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                goToDetails();
            }
        });
        rvHourly.setAdapter(hourlyDetailAdapter);
    }

    /**
     * Both the header and item click listeners end here, so any tap made before fillData is
     * ignored.
     */
    private void goToDetails() {
        if (mCityWeather != null) {
            HourlyActivity.start(mContext, mCityWeather.cityId);
        }
    }

    @Override
    public void resetData() {

    }

    private void initAnimation() {

        // The hint is set up only while the guide preference is still on and the app open count is
        // exactly 2.
        if (ApexPreferences.isMainHourSlideGuideShow(mContext) && AppUseInfo.getInstance().getOpenCount() == 2) {
            AmberImpressionTracker amberImpressionTracker = new AmberImpressionTracker(mContext);
            // The tracker treats the card as seen once it is at least 80 percent visible for the
            // time given below. Because isImpressionRecorded always reports false, the tracker
            // never treats it as already recorded.
            amberImpressionTracker.addView(this, new AmberImpressionInterface() {
                @Override
                public void recordImpression(View view) {

                }

                @Override
                public boolean isImpressionRecorded() {
                    return false;
                }

                @Override
                public int getImpressionMinPercentageViewed() {
                    return 80;
                }

                @Override
                public int getImpressionMinTimeViewed() {
                    return 1000;
                }

                @Override
                public void setImpressionRecorded() {
                    // end is 8 dp in pixels, negated for right-to-left languages so the nudge goes
                    // the other way.
                    final int end;
                    if (isRightRead) {
                        end = -ToolUtils.dp2px(mContext, 8f);
                    } else {
                        end = ToolUtils.dp2px(mContext, 8f);
                    }
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, end);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // Each value is a scroll delta, not an absolute offset. Example for
                            // left-to-right at 2x density: end is 16. Values below 8 scroll
                            // forward by that value. From 8 on, value minus 16 gives a delta
                            // between -8 and 0, which scrolls back. The right-to-left branch
                            // mirrors this with negative numbers.
                            int animValue = (Integer) valueAnimator.getAnimatedValue();
                            if (isRightRead) {
                                if (animValue <= end / 2) {
                                    animValue -= end;
                                }
                            } else {
                                if (animValue >= end / 2) {
                                    animValue -= end;
                                }
                            }
                            rvHourly.scrollBy(animValue, 0);
                        }
                    });
                    valueAnimator.setDuration(3000);
                    valueAnimator.start();
                    // Clearing the flag makes the check above fail on later calls, so the hint
                    // runs at most once.
                    ApexPreferences.setMainHourSlideGuideShow(mContext, false);
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_view_hourly;
    }

    @Override
    public void fillData(CityWeather cityWeather) {

        mCityWeather = cityWeather;
        // The adapter gets its data before the scroll so the target position exists.
        hourlyDetailAdapter.updateCityWeather(cityWeather);
        // The language is checked again on each fill so the scroll start follows the current
        // locale.
        isRightRead = CommonUtils.isRightReadLanguage(mContext);
        rvHourly.clearFocus();
        if (isRightRead) {
            // The last index is size minus 1, so 24 hourly entries scroll to position 23; an empty
            // forecast list gives -1.
            rvHourly.scrollToPosition(cityWeather.weatherData.hourForecast.size() - 1);
        } else {
            rvHourly.scrollToPosition(0);
        }

    }


}
