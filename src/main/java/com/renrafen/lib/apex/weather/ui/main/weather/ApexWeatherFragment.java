/*
 * Shows one city's weather as a column of cards in a scrollable page with pull-to-refresh, and
 * hosts a news fragment at the bottom. newInstance puts the city id into the arguments.
 * onCreateView builds the views and the card list, creates a fresh presenter and passes it the
 * arguments. The presenter then calls back showCityWeather, which fills every listed card and
 * forwards the weather to the host activity. A swipe asks the presenter to update the weather and
 * the lifetime price. The visibility of the purchase card and the news area depends on billing and
 * news-push state, and onResume checks it again.
 */
package com.renrafen.lib.apex.weather.ui.main.weather;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.caiyun.pres.CaiYunPreferenceUtil;
import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.custom.ApexCustomScrollView;
import com.renrafen.lib.apex.weather.pro.IProActionListener;
import com.renrafen.lib.apex.weather.ui.main.ApexHomeActivity;
import com.renrafen.lib.apex.weather.ui.main.widget.ApexNewsFragment;
import com.renrafen.lib.apex.weather.ui.main.widget.NowCardView;
import com.renrafen.lib.apex.weather.ui.main.widget.ProcardView;
import com.renrafen.lib.apex.weather.ui.main.widget.WeatherCardView;
import com.renrafen.lib.apex.weather.utils.BillingCompatibleUtil;
import com.renrafen.lib.apex.weather.utils.ProStaticUtil;
import com.renrafen.lib.basewidget.util.ToastUtil;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.renrafen.newslib.NewsPushManager;

import java.util.ArrayList;
import java.util.List;

public class ApexWeatherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ApexWeatherContract.View {

    /**
     * Cards in the order showCityWeather fills them. initCardView rebuilds this list for each new
     * view, and closing the purchase card removes that card so it gets no more data.
     */
    private List<WeatherCardView> mWeatherCardViews = new ArrayList<>();

    private View mContentView;
    private ApexCustomScrollView mApexWeatherScrollView;
    private TextView mApexWeatherNoData;
    private SwipeRefreshLayout mApexWeatherRefreshLayout;
    private NowCardView mApexNowCardView;

    private ApexWeatherContract.Presenter mPresenter;
    private ApexNewsFragment apexNewsFragment;

    private ProcardView mApexWeatherProverCard;
    private Context mContext;

    /**
     * -1 until the host calls setPagerIndex; this class only stores the value and hands it back.
     */
    private int mPagerIndex = -1;
    private WeatherCardView forecastCompare;

    /**
     * Delegates to the presenter, so it can only be called after onCreateView, which creates
     * mPresenter.
     */
    public CityWeather getCityWeather() {
        return mPresenter.getCityWeather();
    }

    public void setPagerIndex(int pagerIndex) {
        mPagerIndex = pagerIndex;
    }

    public int getPagerIndex() {
        return mPagerIndex;
    }

    /**
     * Only the city id goes into the arguments, so a recreated fragment finds its city again; the
     * "city_id" key must match the one read in the presenter's handleForArguments.
     */
    public static ApexWeatherFragment newInstance(int cityId) {
        ApexWeatherFragment fragment = new ApexWeatherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("city_id", cityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for billing checks, toasts, statistics and unit-observer registration; onAttach
        // runs before onCreateView, so it is set before any of those uses.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: handleForArguments may call showCityWeather right away with stored data,
        // and that loops over the card list, which initView must already have filled.
        mContentView = inflater.inflate(R.layout.fragment_apex_weather, container, false);
        initView(mContentView);
        initPresenter();
        mPresenter.handleForArguments(getArguments());
        return mContentView;
    }

    private void initPresenter() {
        // When the view is created again for the same fragment, the old presenter stops observing
        // units and is detached, so only one presenter redraws this fragment.
        if (mPresenter != null) {
            mPresenter.unregisterUnitObserver(mContext);
            mPresenter.onDetach();
        }
        mPresenter = new ApexWeatherPresenter();
        mPresenter.onAttach(this);
        // Paired with unregisterUnitObserver above for an earlier presenter and in onDestroy for
        // the last one. A unit change redraws the cards with the stored weather.
        mPresenter.registerUnitObserver(mContext);
    }

    private void initView(View contentView) {
        mApexWeatherScrollView = (ApexCustomScrollView) contentView.findViewById(R.id.mApexWeatherScrollView);
        mApexWeatherNoData = (TextView) contentView.findViewById(R.id.mApexWeatherNoData);
        mApexWeatherRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.mApexWeatherRefreshLayout);
        mApexWeatherRefreshLayout.setOnRefreshListener(this);

        mApexWeatherScrollView.setOnScrollListener(new ApexCustomScrollView.OnScrollListener() {
             @Override
             public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
             }

             @Override
             public void onBottomArrived() {
                 // This is the same condition that makes onResume hide the news layout; then there
                 // is no news to scroll into, so nothing changes.
                 if ((AmberBillingManager.getInstance(mContext).isPro() || BillingCompatibleUtil.needCompatible(mContext))
                         && !NewsPushManager.getInstance().isOpenAutoNewsPush(mContext)) {
                     return;
                 }
                 // The news takes the page's height, so its list scrolls (and pages) on its own.
                 apexNewsFragment.changeHeight(mApexWeatherScrollView.getHeight());
                 ((ApexHomeActivity) getActivity()).switchToolBar(1);
             }
        });

        initCardView(contentView);
        initNewsView();
    }

    /**
     * Null check because the host may call this before onCreateView has built the views.
     */
    public void setScrollable(boolean isScroller) {
        if (mApexWeatherScrollView != null) {
            mApexWeatherScrollView.canScroll(isScroller);
        }
    }

    public void scrollTop() {
        if (mApexWeatherScrollView != null){
            mApexWeatherScrollView.scrollTo(0, 0);
        }
    }

    private void initCardView(View contentView) {
        // Cleared first so a second onCreateView does not keep cards from the previous view in the
        // list.
        mWeatherCardViews.clear();

        mApexNowCardView = (NowCardView) contentView.findViewById(R.id.mApexWeatherNowCard);
        forecastCompare = (WeatherCardView) contentView.findViewById(R.id.mApexWeatherForecastCard);

        mApexWeatherProverCard = (ProcardView) contentView.findViewById(R.id.mApexWeatherProverCard);
        // Hidden when the user already has the purchase or when subscriptions are not supported.
        // onResume repeats the check, so a purchase made elsewhere hides the card when the user
        // comes back.
        mApexWeatherProverCard.setVisibility(AmberBillingManager.getInstance(mContext).isPro() 
                || !AmberBillingManager.getInstance(mContext).areSubscriptionsSupported()
                ? View.GONE : View.VISIBLE);
        mApexWeatherProverCard.setAction(new IProActionListener() {
            @Override
            public void onLtClick(View v) {
                // Starts the purchase flow for the "lifetime" product and logs it with the source
                // "homepage_card"; this class does not handle the result.
                BillingManager.getInstance().initiatePurchaseFlow(getActivity(),
                        "lifetime", null);
                ProStaticUtil.logBuy(mContext, "homepage_card", "lifetime");
            }

            @Override
            public void onSubClick(View v) {
                BillingManager.getInstance().initiatePurchaseFlow(getActivity(),
                        "sub_1_month", null);
                ProStaticUtil.logBuy(mContext, "homepage_card", "sub");
            }

            @Override
            public void onCloseClick(View v) {
                // Removing the card from the list stops showCityWeather from filling the hidden
                // card; initCardView adds it again when the view is rebuilt.
                mApexWeatherProverCard.setVisibility(View.GONE);
                mWeatherCardViews.remove(mApexWeatherProverCard);
            }
        });

        WeatherCardView infoCard = (WeatherCardView) contentView.findViewById(R.id.mApexWeatherInfoCard);

        WeatherCardView minuteMainCard = contentView.findViewById(R.id.caiyun_main_cardView);
        WeatherCardView minuteFeedCard = contentView.findViewById(R.id.caiyun_feedback_cardView);

        WeatherCardView hourlyCard = (WeatherCardView) contentView.findViewById(R.id.mApexWeatherHourlyCard);
        WeatherCardView dailyCard = (WeatherCardView) contentView.findViewById(R.id.mApexWeatherDailyCard);
        WeatherCardView moonCard = (WeatherCardView) contentView.findViewById(R.id.mApexWeatherMoonCard);

        // The add order sets the fill order: now, forecast, purchase, info, then the two minute
        // cards if enabled, then hourly, daily, moon and radar. That gives 8 cards with the minute
        // cards off and 10 with them on.
        mWeatherCardViews.add(mApexNowCardView);
        mWeatherCardViews.add(forecastCompare);
        mWeatherCardViews.add(mApexWeatherProverCard);
        mWeatherCardViews.add(infoCard);
        initCaiYunCard(minuteMainCard, minuteFeedCard);
        mWeatherCardViews.add(hourlyCard);
        mWeatherCardViews.add(dailyCard);
        mWeatherCardViews.add(moonCard);
        mWeatherCardViews.add((WeatherCardView) contentView.findViewById(R.id.mApexWeatherRadarCard));
    }

    private void initCaiYunCard(WeatherCardView minuteMainCard, WeatherCardView minuteFeedCard) {
        // When the preference is off, the minute cards are neither listed nor made visible, so
        // they keep their layout visibility and never get data. The two show events are sent each
        // time the view is built with the cards on.
        if (CaiYunPreferenceUtil.shouldShowCaiYun(mContext)) {
            mWeatherCardViews.add(minuteMainCard);
            mWeatherCardViews.add(minuteFeedCard);

            minuteMainCard.setVisibility(View.VISIBLE);
            minuteFeedCard.setVisibility(View.VISIBLE);
            StatisticalManager.getInstance().sendAllEvent(mContext, "t_mhome_show");
            StatisticalManager.getInstance().sendAllEvent(mContext, "t_mcard_show");
        }
    }

    private void initNewsView() {
        apexNewsFragment = new ApexNewsFragment();
        // replace keeps a single news fragment in the container when the view is rebuilt.
        // commitAllowingStateLoss does not throw if the activity has already saved its state.
        getChildFragmentManager().beginTransaction().replace(R.id.mApexWeatherNewsLayout, apexNewsFragment).commitAllowingStateLoss();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mApexNowCardView != null) {
            // Passes the presenter's current weather, which may be null if the city was not found,
            // so the card can update its time text.
            mApexNowCardView.refreshUpdateTime(mPresenter.getCityWeather());
        }
        if (mApexWeatherProverCard != null) {
            mApexWeatherProverCard.setVisibility(AmberBillingManager.getInstance(mContext).isPro()
                    || !AmberBillingManager.getInstance(mContext).areSubscriptionsSupported()
                    ? View.GONE : View.VISIBLE);
        }
        // The news area is shown unless the user has the purchase or compatible mode applies and
        // automatic news push is off.
        if ((AmberBillingManager.getInstance(mContext).isPro() || BillingCompatibleUtil.needCompatible(mContext))
                && !NewsPushManager.getInstance().isOpenAutoNewsPush(mContext)) {
            mContentView.findViewById(R.id.mApexWeatherNewsLayout).setVisibility(View.GONE);
        } else {
            mContentView.findViewById(R.id.mApexWeatherNewsLayout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Two independent requests: the weather update drives the spinner through startRefresh and
        // endRefresh, and the price query only fills a local cache.
        mPresenter.refreshCityWeather();
        mPresenter.refreshLifeTimePrice(mContext);
    }

    @Override
    public void showCityWeather(CityWeather cityWeather) {
        // Each card gets the same CityWeather object. The cast means the host activity must be an
        // ApexHomeActivity, which also receives the weather.
        for (WeatherCardView weatherCardView : mWeatherCardViews) {
            weatherCardView.fillData(cityWeather);
        }
        ((ApexHomeActivity) getActivity()).changeWeather(cityWeather);
    }

    @Override
    public void showNoDataPage(CityWeather city) {

    }

    @Override
    public void startRefresh() {
        // A swipe has already turned the spinner on before onRefresh runs, so setRefreshing(true)
        // is only called when the refresh was started in code.
        if (!mApexWeatherRefreshLayout.isRefreshing()) {
            mApexWeatherRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void endRefresh() {
        mApexWeatherRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        ToastUtil.showToast(mContext, errorMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same context used at registration, so the unit manager stops
        // calling back into a presenter whose view is gone.
        mPresenter.unregisterUnitObserver(mContext);
        mPresenter.onDetach();
    }

}
