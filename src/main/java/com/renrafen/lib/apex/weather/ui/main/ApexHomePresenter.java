/*
 * Drives the home screen. It observes city additions and deletions through CityWeatherManager and
 * seeds a one-time "Mars" city. It pushes the city list and the selected page to the view. It also
 * routes launch intents: news pushes open a web view, and the launcher referrer turns off the
 * start ad. The start ad comes from an interstitial request that races a 10-second countdown, and
 * whichever ends first hides the load view. onAttach must run before loadStartAd, and
 * handleForIntent must run before loadStartAd for the referrer to skip the ad.
 */
package com.renrafen.lib.apex.weather.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import com.renrafen.lib.apex.weather.data.local.ApexPreferences;
import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.basewidget.base.AbsBasePresenter;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.newslib.NewsManager;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApexHomePresenter extends AbsBasePresenter<ApexHomeContract.View> implements ApexHomeContract.Presenter,
        CityWeatherManager.CityWeatherObserver {

    /**
     * Total timeout in milliseconds for the start ad; the timer ticks every second, but only
     * onFinish acts.
     */
    private static final long DEFAULT_COUNTDOWN = 10 * 1000;
    /**
     * Milliseconds between the ad impression and hiding the load view.
     */
    private static final long START_AD_POST_TIME = 400;
    /**
     * Cleared only by handleForIntent for the "ApexLauncher" referrer; loadStartAd reads it to
     * skip the ad.
     */
    private boolean mIsShowStartAd = true;
    private Handler mHandler;
    private AmberInterstitialManager mAmberInterstitialManager;

    /**
     * Set once the view has been asked to show the interstitial ad; the countdown then leaves the load view alone
     */
    private boolean isInterstitialShowAdCalled;

    @Override
    public void onAttach(ApexHomeContract.View baseView) {
        super.onAttach(baseView);
        // The impression callback in loadStartAd posts on this handler, so it must exist before
        // any ad is requested.
        mHandler = new Handler();
    }

    @Override
    public void registerCityWeatherObserver(Context context) {
        CityWeatherManager.getInstance().registerCityWeatherObserver(context, this);
    }

    @Override
    public void unregisterCityWeatherObserver(Context context) {
        CityWeatherManager.getInstance().unregisterCityWeatherObserver(context, this);
    }

    @Override
    public void initAllCityData(Context context) {
        if (getView() == null)
            return;

        // A preference flag guards this step, and it is set before the add, so the placeholder
        // city is seeded at most once per install.
        if (!ApexPreferences.isAddMarsCity(context)) {
            ApexPreferences.setAddMarsCity(context);
            CityData cityData = new CityData(context);
            cityData.cityName = "Mars";
            cityData.longName = "Mars";
            cityData.showAddressName = "Mars";
            cityData.lat = 43.1198091;
            cityData.lng = 131.8869243;
            CityWeatherManager.getInstance().addCityWeather(cityData, false, null);
        }

        // The view receives the whole list first, and then the saved page index is applied;
        // onPageSelected ignores an index with no city.
        getView().showAllCityData(CityManager.getInstance().getAllCityWeather());
        // 初始化展示哪一页的城市数据
        onPageSelected(ApexPreferences.getDisplayPrimaryPageIndex(context));
    }

    @Override
    public void onCityWeatherChange(Context context, List<CityWeather> newDataList, int dataType, int opType, CityWeather srData) {
    }

    @Override
    public void onCityChange(Context context, List<CityWeather> newDataList, int opType, CityWeather cityWeather) {
        if (getView() == null)
            return;

        // 1: city added, 2: city deleted
        if (opType == 1) {
            // The first addition after the Mars flag check opens page 0; later additions open the
            // last page, e.g. with 3 cities onPageSelected(2). That index is resolved through
            // CityManager, not newDataList.
            if (ApexPreferences.isFirstAddMarsCity(context)) {
                ApexPreferences.setFirstAddMarsCity(context);
                getView().showAllCityData(newDataList);
                onPageSelected(0);
            } else {
                getView().showAllCityData(newDataList);
                onPageSelected(newDataList.size() - 1);
            }

        } else if (opType == 2) {
            // A deletion only refreshes the list and leaves the page choice to the view.
            getView().showAllCityData(newDataList);
        }

    }

    @Override
    public void onWeatherChange(Context context, List<CityWeather> cityWeathers, int opType, CityWeather changedCityWeather) {
    }

    @Override
    public boolean onWeatherWarning(Context context, CityWeather cityWeather) {
        return false;
    }

    @Override
    public void handleForIntent(Context context, Intent intent) {
        if (intent == null)
            return;

        // The news-push action carries its URL and title under the "extra_news_" keys; other
        // launches fall back to the "referrer" extra.
        if (!TextUtils.isEmpty(intent.getAction())
                && TextUtils.equals(intent.getAction(), "com.renrafen.lib.newspush.start.main")) {
            NewsManager.getInstance().launchWebViewActivity(context, intent.getStringExtra("extra_news_url"),
                    intent.getStringExtra("extra_news_title"));
            sendPushNewsEvent(context);
        } else {
            String referrer = intent.getStringExtra("referrer");
            if (!TextUtils.isEmpty(referrer)) {
                switch (referrer) {
                    case "news_push":
                        NewsManager.getInstance().launchWebViewActivity(context, intent.getStringExtra("url")
                                , intent.getStringExtra("title"));
                        sendPushNewsEvent(context);
                        break;
                    case "ApexLauncher":
                        // Launched from the launcher, the start ad is suppressed; loadStartAd then
                        // just hides the load view.
                        mIsShowStartAd = false;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void sendPushNewsEvent(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("from", "push");
        StatisticalManager.getInstance().sendAllEvent(context, "news_detail_open", params);
    }

    @Override
    public void loadStartAd(Context context, String newsAppId, String newsUnitId) {
        if (!mIsShowStartAd && getView() != null) {
            getView().hideLoadView();
            return;
        }
        // This timer acts as the timeout. When it finishes, the manager is told to return at once,
        // and the load view is hidden unless the view already reported showing the ad.
        CountDownTimer countDownTimer = new CountDownTimer(DEFAULT_COUNTDOWN, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (mAmberInterstitialManager != null) {
                    mAmberInterstitialManager.returnAdImmediately();
                }
                if (!isInterstitialShowAdCalled) {
                    if (getView() != null) {
                        getView().hideLoadView();
                    }
                }
            }
        };
        mAmberInterstitialManager = new AmberInterstitialManager(context, newsAppId, newsUnitId, new
                AmberInterstitialAdListener() {
            @Override
            public void onError(String adError) {
                // On a failed load the timeout is cancelled and the load view is hidden at once.
                countDownTimer.cancel();
                if (getView() != null) {
                    getView().hideLoadView();
                }
            }

            @Override
            public void onAdLoaded(AmberInterstitialAd ad) {
                // After the ad loads the load view stays up; it is hidden after the impression or
                // by the timeout.
                if (getView() != null) {
                    getView().showAd(ad);
                }
            }

            @Override
            public void onAdClicked(AmberInterstitialAd ad) {

            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd ad) {
                // The impression cancels the timeout; the load view goes away 400 ms later, behind
                // the ad.
                countDownTimer.cancel();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().hideLoadView();
                        }
                    }
                }, START_AD_POST_TIME);
            }

            @Override
            public void onAdRequest(AmberInterstitialAd ad) {

            }

            @Override
            public void onAdClose(AmberInterstitialAd ad) {

            }
        });
        // The request is started before the timer, so the 10 seconds cover the whole load.
        mAmberInterstitialManager.requestAd();
        countDownTimer.start();
    }

    @Override
    public void onCallShowInterstitialAd() {
        isInterstitialShowAdCalled = true;
    }

    @Override
    public void onPageSelected(int position) {
        CityWeather cityWeather = CityManager.getInstance().getCityWeatherByIndex(position);
        if (cityWeather != null && getView() != null) {
            getView().showSelectPage(cityWeather, position);
        }
    }

    @Override
    public void onSelectedCity(int cityId) {
        // Linear search by cityId that falls back to page 0 when no city matches; e.g. ids [5, 9]:
        // cityId 9 gives page 1, and cityId 7 gives page 0.
        int pageIndex = 0;
        for (int i = 0; i < CityManager.getInstance().getAllCityWeather().size(); i++) {
            if (CityManager.getInstance().getAllCityWeather().get(i).cityId == cityId) {
                pageIndex = i;
                break;
            }
        }
        onPageSelected(pageIndex);
    }
}
