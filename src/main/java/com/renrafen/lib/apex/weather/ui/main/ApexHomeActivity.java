/*
 * Runs the weather home screen once the base activity calls onShowMainAppStatus: it inflates the
 * layout, registers with EventBus, attaches the home presenter and the battery-optimization
 * presenter, then either hides the splash layout or keeps it visible while a start interstitial is
 * requested. City data reaches the screen through showAllCityData, which feeds a ViewPager of
 * per-city weather fragments; selected pages go back to the presenter, and changeWeather redraws
 * the header and background. Drawer item clicks only record a pending action in mDrawerCloseType,
 * and that action runs when the drawer finishes closing. Pro status from the billing manager
 * decides whether the upgrade entry is shown, both in onResume and on each BillingStatusEvent.
 */
package com.renrafen.lib.apex.weather.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.lib.ads_check.AdCheckManager;
import com.renrafen.lib.apex.R;
import com.renrafen.lib.apex.weather.custom.ApexViewPager;
import com.renrafen.lib.apex.weather.data.local.ApexPreferences;
import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.apex.weather.pro.IProActionListener;
import com.renrafen.lib.apex.weather.ui.city.ApexCityManagerActivity;
import com.renrafen.lib.apex.weather.ui.main.adapter.ApexFragmentPagerAdapter;
import com.renrafen.lib.apex.weather.ui.main.view.LinePageIndicator;
import com.renrafen.lib.apex.weather.ui.main.weather.ApexWeatherFragment;
import com.renrafen.lib.apex.weather.ui.main.widget.ApexDrawerHeaderView;
import com.renrafen.lib.apex.weather.ui.setting.ApexSettingActivity;
import com.renrafen.lib.apex.weather.utils.BillingCompatibleUtil;
import com.renrafen.lib.apex.weather.utils.GuideAnimHelper;
import com.renrafen.lib.apex.weather.utils.ProDialogManager;
import com.renrafen.lib.apex.weather.utils.ProStaticUtil;
import com.renrafen.lib.apex.weather.utils.StartPageAnimUtils;
import com.renrafen.lib.apex.weather.utils.StoreConfigUtils;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.basewidget.AbsMainActivity;
import com.renrafen.lib.basewidget.battery.BatteryManager;
import com.renrafen.lib.basewidget.customview.LeftDrawerHeaderView;
import com.renrafen.lib.basewidget.skin.SkinActivity;
import com.renrafen.lib.basewidget.util.NewAdManager;
import com.renrafen.lib.basewidget.util.StatusBarUtil;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.apex.weather.battery.BatteryOptimizationContact;
import com.renrafen.lib.apex.weather.battery.BatteryOptimizationPresenter;
import com.renrafen.lib.apex.weather.data.local.BatteryOptimizationPreference;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.widget.bg.WidgetBackgroundView;
import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.renrafen.lib.widget.store.StoreManager;
import com.renrafen.lib.widget.store.config.ConfigureExportEntryItem;
import com.renrafen.lib.widget.store.delegate.IEntryItemClickListener;
import com.renrafen.lib.widget.store.delegate.IExportEntryItem;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApexHomeActivity extends AbsMainActivity implements ApexHomeContract.View, LeftDrawerHeaderView.DrawerOnClickListener, View.OnClickListener, AndroidFragmentApplication.Callbacks, BatteryOptimizationContact.View {

    /**
     * Toolbar modes used by switchToolBar and onKeyDown. Weather mode unlocks the drawer and lets
     * pages scroll, news mode locks the drawer closed and stops scrolling, and Back in news mode
     * returns to weather mode.
     */
    public static final int TOOL_BAR_TYPE_WEATHER = 0;
    public static final int TOOL_BAR_TYPE_NEWS     = 1;

    /**
     * Actions that wait until the left drawer has finished closing; NONE means nothing is pending.
     */
    @interface DrawerCloseType {
        int NONE                = -1;
        int OPEN_SETTING        = 0;
        int OPEN_STORE          = 1;
        int OPEN_CITY_MANAGER   = 2;
        int OPEN_SET_CURRENT    = 3;
    }

    private ImageView mApexWeatherAnimIv;
    private RelativeLayout mApexWeatherAnimLayout;
    private WidgetBackgroundView mWeatherBackgroundView;
    private DrawerLayout mApexWeatherDrawLayout;
    private ImageView mApexWeatherLocationIv;
    private LinePageIndicator mApexWeatherIndicator;
    private ImageView mApexWeatherBackIv;
    private TextView mApexWeatherCityNameTv;
    private LinearLayout mApexWeatherCityManagerLayout;
    private ApexViewPager mApexWeatherViewPager;
    private ApexPagerAdapter mPagerAdapter;
    private NavigationView mApexWeatherNavigation;
    private LeftDrawerHeaderView mLeftHeaderView;
    private ImageView mApexWeatherMenuIv;
    private ImageView mApexWeatherStoreIv;
    private ImageView mApexWeatherProver;
    private FrameLayout mProVerContainer;

    private GuideAnimHelper mGuideAnimHelper;
    private ApexHomeContract.Presenter mPresenter;
    /**
     * Set by closeDrawer and read once in onDrawerClosed, which puts it back to NONE so a later
     * close by swipe or Back starts nothing.
     */
    @DrawerCloseType private int mDrawerCloseType = DrawerCloseType.NONE;

    /**
     * Page index used when an OPEN_SET_CURRENT action runs: onCityItemClick sets it to the clicked
     * city, and onReLocationItemClick sets it to 0.
     */
    private int mCurrentCityIndex = 0;
    private int mCurrentToolBarType = TOOL_BAR_TYPE_WEATHER;
    private ZoomOutPageTransformer mTransformer;
    private BatteryOptimizationPresenter batteryOptimizationPresenter;
    private IExportEntryItem mBatteryOptItem;
    /**
     * Becomes true only when hideLoadView runs; until then onKeyDown finishes the activity on
     * Back.
     */
    private boolean isGoneMainView = false;
    /**
     * Stops onCheckBatteryGuideEntry from showing the battery dialog more than once for this
     * activity instance.
     */
    private boolean hasShowBatteryDialog = false;

    @Override
    public void exit() {
    }

    @Override
    public boolean isFirstOpenApp() {
        // True only on an open count of exactly 1; the first-open statistic in initView checks for
        // 0 instead.
        return AppUseInfo.getInstance().getOpenCount() == 1;
    }
    @Override
    public void onShowMainAppStatus(boolean shouldHideAd) {
        // The layout has to be added before any findViewById call below, or every view lookup
        // would fail.
        addContentView(R.layout.activity_apex_home);
        //注册bus
        EventBus.getDefault().register(this);

        StatusBarUtil.setTranslucentForImageView(this, findViewById(R.id.weather_main_ll_root_view));

        mWeatherBackgroundView  = (WidgetBackgroundView) findViewById(R.id.bg_weather_view);
        mApexWeatherAnimIv      = (ImageView) findViewById(R.id.img_star_page_icon);
        mApexWeatherAnimLayout  = (RelativeLayout) findViewById(R.id.layout_star_anim);

        // The presenter is created before handleIntent, because handleIntent does nothing while
        // mPresenter is null.
        initPresenter();
        batteryOptimizationPresenter = new BatteryOptimizationPresenter();
        batteryOptimizationPresenter.onAttach(this);
        // The battery presenter has to be attached first, because createExportEntryList calls it
        // to decide whether the store gets the battery entry.
        StoreConfigUtils.initStoreManager(this,createExportEntryList());
        handleIntent(getIntent());
        // With shouldHideAd the splash is dropped at once, which also runs the battery guide
        // check. Otherwise the splash stays until hideLoadView is called through the view
        // contract, and showAd can only show the interstitial while it is visible.
        if (shouldHideAd) {
            hideLoadView();
        } else {
            showLoadView();
            mPresenter.loadStartAd(this, getString(R.string.amber_ad_app_id), getString(R.string.amber_ad_start_interstitial));
        }
        // initView creates mGuideAnimHelper, so it must run before startSlideGuideAnim and before
        // initBannerAd, whose load callback uses the helper.
        initView();
        initLeftDrawer();
        mPresenter.registerCityWeatherObserver(this);
        mPresenter.initAllCityData(this);
        mGuideAnimHelper.startSlideGuideAnim();
        initBannerAd();
    }

    private void initLeftDrawer() {
        mApexWeatherDrawLayout = (DrawerLayout) findViewById(R.id.mApexWeatherDrawLayout);
        // Runs the action stored by closeDrawer only after the close has finished, not at click
        // time; each branch starts one screen or selects one page.
        mApexWeatherDrawLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                switch (mDrawerCloseType) {
                    case DrawerCloseType.OPEN_SETTING:
                        ApexSettingActivity.start(mContext);
                        break;
                    case DrawerCloseType.OPEN_STORE:
                        StoreManager.get().onTransformToStore();
                        break;
                    case DrawerCloseType.OPEN_CITY_MANAGER:
                        ApexCityManagerActivity.start(mContext);
                        break;
                    case DrawerCloseType.OPEN_SET_CURRENT:
                        setPrimaryItemByIndex(mCurrentCityIndex);
                        break;
                    default:
                }
                mDrawerCloseType = DrawerCloseType.NONE;
            }
        });
        mApexWeatherNavigation = (NavigationView) findViewById(R.id.mApexWeatherNavigation);
        // The header view's callbacks (settings, city, location manager, re-locate, theme store,
        // pro) arrive at this activity's DrawerOnClickListener methods.
        mLeftHeaderView = new ApexDrawerHeaderView(mContext);
        mLeftHeaderView.setDrawerOnClickListener(this);
        mApexWeatherNavigation.addHeaderView(mLeftHeaderView);
    }



    @Override
    public void showLoadView() {
        // Makes the splash layout visible, which is the condition showAd checks before it shows
        // the start interstitial.
        mApexWeatherAnimLayout.setVisibility(View.VISIBLE);
        StartPageAnimUtils.startAnim(mApexWeatherAnimIv);

    }

    @Override
    public void showAd(AmberInterstitialAd ad) {
        // The ad is dropped if hideLoadView has already hidden the splash, or if the user is pro.
        if(mApexWeatherAnimLayout.getVisibility() == View.VISIBLE && !AmberBillingManager.getInstance(mContext).isPro()){
            AdCheckManager.getInstance().notifyAdShow(getString(R.string.amber_ad_start_interstitial));
            ad.showAd();
            if(mPresenter != null){
                mPresenter.onCallShowInterstitialAd();
            }
        }
    }

    @Override
    public void hideLoadView() {
        // Marks the splash as gone, so the Back key reaches the full handling in onKeyDown from
        // now on.
        isGoneMainView = true;
        mApexWeatherAnimIv.clearAnimation();
        mApexWeatherAnimLayout.setVisibility(View.GONE);

        // The battery guide is checked only after the splash is gone, so the dialog does not open
        // over it.
        onCheckBatteryGuideEntry(this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * The intent may be null and is passed on as is; if the presenter does not exist yet, the
     * intent is ignored.
     */
    private void handleIntent(@Nullable Intent intent) {
        if (mPresenter != null) {
            mPresenter.handleForIntent(mContext, intent);
        }
    }

    private void initPresenter() {
        mPresenter = new ApexHomePresenter();
        mPresenter.onAttach(this);
    }
    private void initView() {
        initToolBar();
        View guideContainer = findViewById(R.id.layout_guide_anim);
        mGuideAnimHelper = new GuideAnimHelper(mContext, guideContainer);

        mApexWeatherLocationIv = (ImageView) findViewById(R.id.mApexWeatherLocationIv);
        mApexWeatherIndicator = (LinePageIndicator) findViewById(R.id.mApexWeatherIndicator);
        mApexWeatherBackIv = (ImageView) findViewById(R.id.mApexWeatherBackIv);
        mApexWeatherBackIv.setOnClickListener(this);

        mApexWeatherCityNameTv = (TextView) findViewById(R.id.mApexWeatherCityNameTv);
        mApexWeatherCityManagerLayout = (LinearLayout) findViewById(R.id.mApexWeatherCityManagerLayout);
        mApexWeatherCityManagerLayout.setOnClickListener(this);

        mApexWeatherViewPager = (ApexViewPager) findViewById(R.id.mApexWeatherViewPager);
        // Keeps up to 9 pages alive on each side of the current one, so with ten or fewer cities
        // no weather fragment is recreated while swiping.
        mApexWeatherViewPager.setOffscreenPageLimit(9);
        mTransformer = new ZoomOutPageTransformer();
        // The true argument draws pages in reverse order, so ZoomOutPageTransformer's shrunk
        // neighbours are drawn behind the centred page.
        mApexWeatherViewPager.setPageTransformer(true, mTransformer);
        mPagerAdapter = new ApexPagerAdapter(getSupportFragmentManager());
        mApexWeatherViewPager.setAdapter(mPagerAdapter);
        mApexWeatherIndicator.setViewPager(mApexWeatherViewPager);
        // Page changes are taken from the indicator's listener; each selection is reported to the
        // presenter and to the guide animation.
        mApexWeatherIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("WIDGET_PROCESS","onPageScrolled   position:"+position+"    positionOffset:"+positionOffset+"     positionOffsetPixels:"+positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mPresenter.onPageSelected(position);
                // 引导增加左右切换天功能
                mGuideAnimHelper.startClickCityAnim(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // An open count of 0 means the app has not yet recorded an open, so this event fires only
        // on the very first launch.
        if (AppUseInfo.getInstance().getOpenCount() == 0){
            // 第一次打开应用，增加打开统计
            StatisticalManager.getInstance().sendAllEvent(mContext, "main_first_open");
        }
    }

    @Override
    public void showPageTitle(String cityName) {
        mApexWeatherCityNameTv.setText(cityName);
    }

    @Override
    public void showSelectPage(CityWeather selectCityWeather, int index) {
        // The pager is moved first, so the current-item check in changeWeather matches the
        // selected city.
        mApexWeatherViewPager.setCurrentItem(index);
        changeWeather(selectCityWeather);
    }

    @Override
    public void changeWeather(CityWeather cityWeather) {
        // Only the city at the pager's current item is drawn; calls for any other city leave the
        // header and background unchanged, and so does a null background view or a lookup that
        // finds no city.
        CityWeather tempCityWeather = CityManager.getInstance().getCityWeatherByIndex(mApexWeatherViewPager.getCurrentItem());
        if(mWeatherBackgroundView != null && tempCityWeather != null && tempCityWeather.equals(cityWeather)){
            if ("Mars".equals(cityWeather.cityData.cityName)) {
                //测试特殊显示
                cityWeather.weatherData.currentConditions.weatherIcon = 22;
            }
            // The location icon is shown only for the auto-located city.
            mApexWeatherLocationIv.setVisibility(cityWeather.isAutoLocationCity()?View.VISIBLE: View.GONE);
            mApexWeatherCityNameTv.setText(cityWeather.cityData.cityName);

            mWeatherBackgroundView.updateWeather(cityWeather);
        }
    }

    private void initToolBar() {
        mApexWeatherMenuIv = (ImageView) findViewById(R.id.mApexWeatherMenuIv);
        mApexWeatherStoreIv = (ImageView) findViewById(R.id.mApexWeatherStoreIv);
        mApexWeatherProver = (ImageView) findViewById(R.id.mApexWeatherProver);
        mApexWeatherMenuIv.setOnClickListener(this);
        mApexWeatherStoreIv.setOnClickListener(this);
        mApexWeatherProver.setOnClickListener(this);
        mProVerContainer = (FrameLayout) findViewById(R.id.pro_ver_container);
    }

    @Override
    public void showAllCityData(List<CityWeather> allData) {
        // The pager keeps its current item across the reset, so the header is refreshed only if
        // that index still exists. For example, current item 3 with a new list of 3 cities skips
        // changeWeather.
        mPagerAdapter.resetData(allData);
        int currentIndex = mApexWeatherViewPager.getCurrentItem();
        if (allData.size() > currentIndex) {
            changeWeather(allData.get(currentIndex));
        }
        // The drawer header's city list is rebuilt from the same list, so drawer indexes match
        // pager indexes for setPrimaryItemByIndex.
        mLeftHeaderView.updateLeftCityList(allData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: before the splash is hidden it finishes the activity; while
        // the inherited mWidgetProcess is not complete it is swallowed; in news mode it returns to
        // weather mode; only then does the base class get it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!isGoneMainView) {
                finish();
                return true;
            }

            if (!mWidgetProcess.isComplete()) {
                return true;
            }

            if (mCurrentToolBarType == TOOL_BAR_TYPE_NEWS){
                // 当新闻详情展开时，优先关闭“新闻详情”
                switchToolBar(TOOL_BAR_TYPE_WEATHER);
                return true;
            }
         }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean hasBackDiyAction() {
        // True only when subscriptions are supported and the user is not pro;
        // onExecuteBackDiyAction then shows the pro dialog tagged "exit_app".
        return AmberBillingManager.getInstance(mContext).areSubscriptionsSupported() && !AmberBillingManager.getInstance(mContext).isPro();
    }

    @Override
    public void onExecuteBackDiyAction() {
        super.onExecuteBackDiyAction();
        showProDialog("exit_app");

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Pro status is read again on each resume, so a purchase made in another screen updates
        // the switches and the pro entries here.
        boolean isPro = AmberBillingManager.getInstance(mContext).isPro();
        BillingCompatibleUtil.udpateSwitchByProStatus(mContext, isPro);

        // INVISIBLE rather than GONE keeps the container's space in the layout; the null checks
        // cover a resume before onShowMainAppStatus has assigned these views.
        if (mProVerContainer != null) mProVerContainer.setVisibility(isPro || !AmberBillingManager.getInstance(mContext).areSubscriptionsSupported() ? View.INVISIBLE : View.VISIBLE);
        if (mLeftHeaderView != null) mLeftHeaderView.updateProVerLayoutVisibility(isPro || !AmberBillingManager.getInstance(mContext).areSubscriptionsSupported());
    }

    public void switchToolBar(int toolBarType) {
        // The type is stored even if it matches neither constant, but then no view changes.
        mCurrentToolBarType = toolBarType;
        if (toolBarType == TOOL_BAR_TYPE_WEATHER){
            findViewById(R.id.mToolbarNewsLayout).setVisibility(View.GONE);
            findViewById(R.id.mToolbarCityLayout).setVisibility(View.VISIBLE);

            mApexWeatherDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            changePrimaryItem(true);
        } else if (toolBarType == TOOL_BAR_TYPE_NEWS) {
            findViewById(R.id.mToolbarNewsLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.mToolbarCityLayout).setVisibility(View.GONE);

            // 禁止左侧边栏
            mApexWeatherDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            changePrimaryItem(false);
        }
    }

    /**
     * Sends a page-view event for the mode and sets scrolling on both the weather fragment and the
     * pager. Nothing happens when there is no primary fragment, and only the event is sent when
     * that fragment is not an ApexWeatherFragment.
     */
    private void changePrimaryItem(boolean isScrollAble) {
        if (mPagerAdapter != null){
            Fragment currentFragment = mPagerAdapter.getCurrentPrimaryItem();
            if (currentFragment != null){
                if (isScrollAble)
                    StatisticalManager.getInstance().sendAllEvent(mContext, false, "weatherMain_pv");
                else
                    StatisticalManager.getInstance().sendAllEvent(mContext, false, "newsMain_pv");

                if (currentFragment instanceof ApexWeatherFragment){
                    ((ApexWeatherFragment)currentFragment).setScrollable(isScrollAble);
                    mApexWeatherViewPager.setScrollAble(isScrollAble);

                    // When returning to weather mode, the fragment is scrolled back to the top.
                    if (isScrollAble){
                        ((ApexWeatherFragment)currentFragment).scrollTop();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The menu button opens the drawer directly without setting a close action. The sidebar
        // event is logged only for non-pro users on devices that support subscriptions.
        if (id == R.id.mApexWeatherMenuIv) {
            // 侧边打开
            mApexWeatherDrawLayout.openDrawer(Gravity.START);
            if (!AmberBillingManager.getInstance(mContext).isPro() && AmberBillingManager.getInstance(mContext).areSubscriptionsSupported()) {
                StatisticalManager.getInstance().sendEvent(mContext, 16, "sub_sidebar_show");
            }
        } else if (id == R.id.mApexWeatherStoreIv) {
            StoreManager.get().onTransformToStore();
        } else if (id == R.id.mApexWeatherBackIv) {
            switchToolBar(TOOL_BAR_TYPE_WEATHER);
        } else if (id == R.id.mApexWeatherCityManagerLayout) {
            // This path starts the city manager at once, unlike the drawer entry, which waits for
            // the drawer to close.
            ApexCityManagerActivity.start(this);
            StatisticalManager.getInstance().sendAllEvent(mContext, false, "weatherMain_locationClick");
        } else if (id == R.id.mApexWeatherProver) {
            showProDialog("homepage_icon");
        }
    }

    @Override
    public void onMainStatusFirstShowed() {}

    @Override
    public void onSettingItemClick() {
        closeDrawer(DrawerCloseType.OPEN_SETTING);
    }


    /**
     * The type has to be stored before closeDrawer, because the close listener reads it when the
     * animation ends.
     */
    private void closeDrawer(@DrawerCloseType int type) {
        // 记录待打开的页面
        mDrawerCloseType = type;
        mApexWeatherDrawLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onCityItemClick(int index) {
        mCurrentCityIndex = index;
        // The page is selected only after the drawer closes, through setPrimaryItemByIndex with
        // mCurrentCityIndex.
        closeDrawer(DrawerCloseType.OPEN_SET_CURRENT);
    }

    @Override
    public void onLocManagerItemClick() {
        closeDrawer(DrawerCloseType.OPEN_CITY_MANAGER);
    }

    @Override
    public void onProVerClick(View view) {
        showProDialog("sidebar");
    }

    /**
     * The from tag is passed to every show and buy log call, so each purchase is tied to the entry
     * point that opened the dialog. The lifetime and monthly buttons start a purchase for
     * "lifetime" and "sub_1_month", and close dismisses and destroys the dialog.
     */
    private void showProDialog(final String from) {
        AmberBillingManager.getInstance(this);
        ProDialogManager.getInstance().show(this, new IProActionListener() {
            @Override
            public void onLtClick(View view) {
                BillingManager.getInstance().initiatePurchaseFlow(ApexHomeActivity.this, "lifetime", null);
                ProStaticUtil.logBuy(mContext, from, "lifetime");
            }

            @Override
            public void onSubClick(View view) {
                BillingManager.getInstance().initiatePurchaseFlow(ApexHomeActivity.this, "sub_1_month", null);
                ProStaticUtil.logBuy(mContext, from, "sub");
            }

            @Override
            public void onCloseClick(View view) {
                ProDialogManager.getInstance().dismissAndDestroy();
            }
        });
        ProStaticUtil.logShow(mContext, from);
    }

    @Override
    public void onReLocationItemClick() {
        // Index 0 is used as the auto-located city's page when re-locating.
        mCurrentCityIndex = 0;
        closeDrawer(DrawerCloseType.OPEN_SET_CURRENT);
    }

    @Override
    public void onThemeStoreClick() {
        closeDrawer(DrawerCloseType.OPEN_STORE);
    }

    @Override
    public void onProVersionClick() {
        showGetProVersion();

        //Pro 包未安装时才打该统计
        if(!ToolUtils.checkAppInstalled(mContext,mContext.getResources().getString(R.string.pro_version_package_name))){
            HashMap<String,String> map = new HashMap<>();
            map.put("from","0");
            StatisticalManager.getInstance().sendDefaultEvent(mContext,"pro_dialog1_show",map);
        }
    }

    /**
     * The skin path replaces this screen: it opens SkinActivity with the inverted ad flag, starts
     * the battery service and finishes, so none of the home views are ever built.
     */
    @Override
    public void onShowSkinAppStatus(boolean isNeedInitAd) {
        SkinActivity.startActivity(mContext, !isNeedInitAd);
        BatteryManager.startBatteryService(mContext);
        finishReal();
    }

    @Override
    protected String getAppId() {
        return getResources().getString(R.string.amber_ad_app_id);
    }

    @Override
    protected String getMainInitAdId() {
        return getResources().getString(R.string.amber_ad_guide_page_interstitial);
    }

    @Override
    protected String getSkinInitAdId() {
        return getResources().getString(R.string.amber_skin_ad_guidepage_interstitial);
    }
    /**
     * Shrinks and fades pages as they move off centre. At position 0 the scale is 1 and alpha 1.
     * At position 0.1 the scale is max(0.85, 0.9) = 0.9 and alpha is 0.5 + (0.05 / 0.15) * 0.5 ≈
     * 0.67. From |position| 0.15 upward the scale stays at 0.85 and alpha at 0.5. Beyond one page
     * away, alpha is 0.
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            if (position < -1) { // [-Infinity,-1)
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vMargin = pageHeight * (1 - scaleFactor) / 2;
                float hMargin = pageWidth * (1 - scaleFactor) / 2;
                // Scaling leaves side gaps, so a page on the left moves right by hMargin - vMargin
                // / 2 and a page on the right moves left by the same amount, pulling both toward
                // the centre.
                if (position < 0) {
                    view.setTranslationX(hMargin - vMargin / 2);
                } else {
                    view.setTranslationX(-hMargin + vMargin / 2);
                }
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else { // (1,+Infinity]
                view.setAlpha(0);
            }
        }
    }

    /**
     * Pager items come from dataList, which stays null until the first resetData; getCount reports
     * 0 until then.
     */
    class ApexPagerAdapter extends ApexFragmentPagerAdapter {
        private List<CityWeather> dataList;
        ApexPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * After notifying the pager and the indicator, the pager child at the current item's index
         * is transformed at position 0, which resets it to full scale and alpha.
         */
        public void resetData(List<CityWeather> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
            mApexWeatherIndicator.notifyDataSetChanged();
            if(mApexWeatherViewPager != null && mTransformer != null) {
                int position = mApexWeatherViewPager.getCurrentItem();
                View primaryView = mApexWeatherViewPager.getChildAt(position);
                if(primaryView != null) {
                    mTransformer.transformPage(primaryView, 0);
                }
            }
        }
        @Override
        public int getItemPosition(Object object) {
            // Fragments that are not weather pages, or whose city has left the list, return
            // POSITION_NONE and are removed. Cities are matched with CityWeather equality.
            if (!(object instanceof ApexWeatherFragment)) return POSITION_NONE;
            ApexWeatherFragment fragment = (ApexWeatherFragment) object;
            if (dataList.contains(fragment.getCityWeather())) {
                int pos = dataList.indexOf(fragment.getCityWeather());
                if (pos >= 0) {
                    // A city at its recorded index is unchanged. A moved city has its stored index
                    // updated and its new index returned; for example, a fragment recorded at 2
                    // whose city is now at 1 gets index 1 and returns 1.
                    if (fragment.getPagerIndex() == pos) return POSITION_UNCHANGED;
                    fragment.setPagerIndex(pos);
                    return pos;
                }
            }
            return POSITION_NONE;
        }
        @Override
        public long getItemId(int position) {
            // The city id is returned as the item id, so the id follows the city, not its
            // position.
            return dataList.get(position).cityId;
        }
        @Override
        public Fragment getItem(int position) {
            ApexWeatherFragment fragment = ApexWeatherFragment.newInstance(dataList.get(position).cityId);
            // The recorded index is what getItemPosition compares later to spot moved cities.
            fragment.setPagerIndex(position);
            return fragment;
        }
        @Override
        public int getCount() {
            return dataList == null? 0: dataList.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with result 1000 is treated as a city choice. The "city_index" extra
        // defaults to -1 and is passed to the presenter unchanged.
        if(requestCode == 1001 && resultCode == 1000) {
            int cityId = data.getIntExtra("city_index", -1);
            mPresenter.onSelectedCity(cityId);
        }

        // Every result is also forwarded to the battery store entry, whose listener acts only on
        // request 564.
        if (mBatteryOptItem != null){
            mBatteryOptItem.providerEntryListener().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The current page is saved only if the pager was created, and the presenters are detached
        // only if they exist, so an instance that never built the home screen skips these steps.
        EventBus.getDefault().unregister(this);

        // 保存当前展示在第几页
        if (mApexWeatherViewPager != null) ApexPreferences.setDisplayPrimaryPageIndex(this, mApexWeatherViewPager.getCurrentItem());
        if (mPresenter != null) mPresenter.unregisterCityWeatherObserver(mContext);
        if (batteryOptimizationPresenter!= null) batteryOptimizationPresenter.onDetach();
    }

    /**
     * 选中 index 对应的页面
     * @param index
     */
    private void setPrimaryItemByIndex(final int index){
        // Negative indexes are ignored, and so is a call made before the pager exists.
        if(index >= 0 && mApexWeatherViewPager != null) {
            mApexWeatherViewPager.setCurrentItem(index);
        }
    }

    /**
     * Returns null, not an empty list, when the battery-optimization requirements are not met;
     * otherwise it returns a single entry. That entry is also kept in mBatteryOptItem for
     * onActivityResult and onBatterOptimizationDialogResult.
     */
    private List<IExportEntryItem> createExportEntryList() {
        List<IExportEntryItem> mItems = null;
        if (batteryOptimizationPresenter.isFillRequirementsForBatteryOptimization(mContext)){
            mItems = new ArrayList<>();
            mItems.clear();
            IEntryItemClickListener mListener = new IEntryItemClickListener() {
                @Override
                public void onAction(View v, Activity activity, IExportEntryItem item) {
                    // The entry's click opens the battery optimization flow tagged "mine", which
                    // is a different source from the "third_open" prompt.
                    batteryOptimizationPresenter.showBatterOptimization(activity, "mine");
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode == 564){
                        // 获取权限设置结果
                        batteryOptimizationPresenter.setBatterOptimizationDialogResult(mContext, requestCode, resultCode);
                    }
                }
            };
            IExportEntryItem normalTextEntryItemSys = new ConfigureExportEntryItem.Builder()
                    .setListener(mListener)
                    .setTitle(R.string.widget_donot_update)
                    .build();
            mItems.add(normalTextEntryItemSys);
            mBatteryOptItem = normalTextEntryItemSys;
            StatisticalManager.getInstance().sendEvent(mContext,
                    16, "white_mine_show");
        }

        return mItems;
    }


    @Override
    public void onBatterOptimizationDialogResult(boolean isIgnored) {
        // When the optimization is now ignored, the store list is rebuilt with no export entries,
        // which drops the battery entry. The entry's receipt listener is then notified if it
        // provides one.
        if (isIgnored && mBatteryOptItem != null){
            StoreManager.get().setStoreList(StoreConfigUtils.createStoreList(this, null));

            if (mBatteryOptItem.providerReceiptActionListener() != null){
                mBatteryOptItem.providerReceiptActionListener().onExportEntryReceiptAction(mBatteryOptItem);
            }
        }
    }

    /**
     * Shows the battery prompt only when all of these hold: at least three opens, no earlier guide
     * dialog counted, requirements met, the activity is not finishing, and no dialog has been
     * shown by this instance. On API 17 and below isDestroyed is not checked.
     */
    public final void onCheckBatteryGuideEntry(Activity activity) {
        if (batteryOptimizationPresenter != null) {
            // 第三次启动时提示
            if(AppUseInfo.getInstance().getOpenCount() >= 3
                    && BatteryOptimizationPreference.getYindaoBatteryOptimizationDialogCount(mContext) == 0
                    && batteryOptimizationPresenter.isFillRequirementsForBatteryOptimization(mContext) && !activity.isFinishing()
                    && !hasShowBatteryDialog && (Build.VERSION.SDK_INT <= 17 || !activity.isDestroyed())) {
                batteryOptimizationPresenter.showBatterOptimization(activity, "third_open");
                hasShowBatteryDialog = true;
            }
        }
    }

    /**
     * Handled on the main thread. The container is looked up again before the same
     * pro/subscription visibility rule as onResume is applied, and the two homepage events are
     * logged only when the entry ends up visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBillingStatusEvent(BillingStatusEvent billingStatusEvent) {
        // 处理推送的消息
        mProVerContainer = (FrameLayout) findViewById(R.id.pro_ver_container);
        mProVerContainer.setVisibility(AmberBillingManager.getInstance(mContext).isPro() || !AmberBillingManager.getInstance(mContext).areSubscriptionsSupported() ? View.INVISIBLE : View.VISIBLE);

        if (mProVerContainer.getVisibility() == View.VISIBLE){
            StatisticalManager.getInstance().sendEvent(mContext,
                    16, "sub_homepage_show");

            StatisticalManager.getInstance().sendEvent(mContext,
                    16, "sub_homepage_card_show");
        }
    }

    /**
     * Empty marker event; the handler reads the billing state itself, so the event carries no
     * data.
     */
    public static class BillingStatusEvent {}

    /**
     * Before the banner loads, the top replacement image gets a white background and the
     * transparent bar setup. The banner goes into the banner container, and its load callback
     * tells the guide helper that a banner is showing.
     */
    private void initBannerAd(){
        final ImageView ivRepalce = (ImageView) findViewById(R.id.iv_apex_top_image);
        ToolUtils.setTransparentBar(this, ivRepalce);
        ivRepalce.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        NewAdManager.getInstance().showTopSmallBannerAd(this, 10, (LinearLayout) findViewById(R.id.fl_weather_banner_container), ivRepalce, new NewAdManager.SimpleBannerAdListener(){
            @Override
            public void onAdLoaded(AmberBannerAd ad) {
                super.onAdLoaded(ad);
                mGuideAnimHelper.setAdBannerShow();
            }
        });
    }
}
