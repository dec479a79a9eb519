/*
 * Shows the hourly forecast for one city, taken from the intent's city_id, through the same
 * presenter flow as the daily screen. handleIntent looks up the city and calls showWeatherDetail,
 * which fills the hourly card built in initView. A top banner ad is loaded along with the views,
 * and ads are shut down on resume for paid users. An ad-close event from the EventBus opens a
 * purchase dialog; the activity registers with the bus at the start of onCreate and unregisters in
 * onDestroy.
 */
package com.renrafen.lib.apex.weather.ui.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.data.eventmsg.AdCloseEvent;
import com.renrafen.lib.apex.weather.pro.IProActionListener;
import com.renrafen.lib.apex.weather.ui.details.widget.NewHourlyDetailCardView;
import com.renrafen.lib.apex.weather.utils.BillingCompatibleUtil;
import com.renrafen.lib.apex.weather.utils.ProDialogManager;
import com.renrafen.lib.apex.weather.utils.ProStaticUtil;
import com.renrafen.lib.basewidget.event.EventTypeLib;
import com.renrafen.lib.basewidget.swipe.activity.SwipeBackActivity;
import com.renrafen.lib.basewidget.util.NewAdManager;
import com.renrafen.lib.basewidget.util.StatusBarUtil;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HourlyActivity extends SwipeBackActivity implements View.OnClickListener, DetailsContract.View {
    private TextView mToolbarTitleTv;
    private ImageView mToolbarBackIv;
    private DetailsContract.Presenter mPresenter;
    private NewHourlyDetailCardView mHourlyView;

    public static void start(Context context, int cityId) {
        Intent starter = new Intent(context, HourlyActivity.class);
        if (context instanceof Activity) {
        } else {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Read by DetailsPresenter.handleIntent; a value of -1 means no city is loaded.
        starter.putExtra("city_id", cityId);
        context.startActivity(starter);
    }

    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onAdClose to receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_hourly);
        mContext = this;
        StatisticalManager.getInstance().sendEvent(this, EventTypeLib.sendEventType(this), "weather_hourly_detail_pv");
        StatusBarUtil.setTranslucentForImageView(this, findViewById(R.id.rootView));
        mPresenter = new DetailsPresenter();
        // The presenter is attached before handleIntent, and initView runs before it as well,
        // because showWeatherDetail writes into mHourlyView.
        mPresenter.onAttach(this);
        initView();
        mPresenter.handleIntent(getIntent());
        StatisticalManager.getInstance().sendAllEvent(this, "A_open_HourlyDetail");
    }

    @Override
    public boolean isNeedLoadInterstitialAd() {
        Intent intent = getIntent();
        // An interstitial is requested only for launches that carry extra_from_out set to true.
        return intent.getBooleanExtra("extra_from_out", false);
    }

    private void initView() {
        mToolbarTitleTv = (TextView) findViewById(R.id.mToolbarTitleTv);
        mToolbarBackIv = (ImageView) findViewById(R.id.mToolbarBackIv);
        mToolbarTitleTv.setText(R.string.hourly_title);
        mToolbarBackIv.setOnClickListener(this);
        FrameLayout mHourlyContainer = (FrameLayout) findViewById(R.id.hourly_container);
        // The hourly card is created in code and placed into the hourly_container frame.
        mHourlyView = new NewHourlyDetailCardView(this, "HourlyCard");
        mHourlyContainer.addView(mHourlyView);
        loadBannerAd();
    }

    private void loadBannerAd() {
        View mAppBarLayout = findViewById(R.id.toolbar);
        // Stops the toolbar from applying system-window insets as padding.
        mAppBarLayout.setFitsSystemWindows(false);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.new_top_ad_container);
        NewAdManager.getInstance().showTopSmallBannerAd(this, 11, adContainer, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mToolbarBackIv) {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pro status is read on every resume, so a purchase made from the dialog applies as soon
        // as the user returns.
        boolean isPro = AmberBillingManager.getInstance(mContext).isPro();
        BillingCompatibleUtil.udpateSwitchByProStatus(mContext, isPro);
        if(isPro){
            // For paid users, the ad SDK is shut down and the card's ad is closed.
            AmberAdSdk.getInstance().unInit();
            if (mHourlyView != null) {
                mHourlyView.closeAd();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClose(AdCloseEvent closeEvent) {
        // Delivered on the main thread so the dialog can be shown; its buttons start the
        // "lifetime" or "sub_1_month" purchase and log the choice, and close dismisses and
        // destroys the dialog.
        ProDialogManager.getInstance().show(this, new IProActionListener(){
            @Override
            public void onLtClick(View v) {
                BillingManager.getInstance().initiatePurchaseFlow(HourlyActivity.this, "lifetime", null);
                ProStaticUtil.logBuy(mContext, "close_ads", "lifetime");
            }

            @Override
            public void onSubClick(View v) {
                BillingManager.getInstance().initiatePurchaseFlow(HourlyActivity.this, "sub_1_month", null);
                ProStaticUtil.logBuy(mContext, "close_ads", "sub");
            }

            @Override
            public void onCloseClick(View v) {
                ProDialogManager.getInstance().dismissAndDestroy();
            }
        });
        // Records that the dialog was shown, separately from the purchase logs.
        ProStaticUtil.logShow(mContext, "close_ads");
    }

    @Override
    public void showWeatherDetail(CityWeather cityWeather) {
        mHourlyView.fillData(cityWeather);
    }

    @Override
    public void showErrorPage() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus to match the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
