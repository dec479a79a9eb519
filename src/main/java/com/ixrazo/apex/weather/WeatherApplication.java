package com.ixrazo.apex.weather;

import android.app.Application;

import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.apex.weather.utils.BillingCompatibleUtil;
import com.renrafen.lib.apex.weather.utils.ProStatusBillingCallback;
import com.renrafen.lib.billing.BillingManager;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.ltv.ad.AdStatisticalUtil;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.widget.billing.AmberBillingManager;
import com.renrafen.lib.billing.function.BillingFunction;
import com.renrafen.lib.widget.billing.purchase.PurchaseManager;
import com.renrafen.newslib.rss.data.RssNewsManager;

/**
 * Starts what the app's screens take as started: the global context, the ad statistics (whose IP
 * country lookup also decides the minute-rain cards), the weather core, the city cache, the use
 * counters, billing, the ad SDK (for users who are not pro) and the news library.
 */
public class WeatherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfig.getInstance().setGlobalContext(this);
        AdStatisticalUtil.getInstance().init();
        SDKContext.getInstance();
        CityManager.getInstance().init();
        AppUseInfo.init(this);
        PurchaseManager.getInstance().init(this, new PurchaseManager.InitCallback() {
            @Override
            public void onComplete(boolean hasBilling, String purchaseKey, BillingFunction function) {
                if (hasBilling) {
                    BillingManager.getInstance().addProcessCallback(new ProStatusBillingCallback(WeatherApplication.this))
                            .init(purchaseKey).addFunction(function);
                }
            }
        });
        BillingCompatibleUtil.udpateSwitchByProStatus(this, AmberBillingManager.getInstance(this).isPro());
        RssNewsManager.INSTANCE.init();
    }
}
