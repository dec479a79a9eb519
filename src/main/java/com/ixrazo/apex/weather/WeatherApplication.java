package com.ixrazo.apex.weather;

import android.app.Application;

import com.renrafen.lib.apex.weather.data.local.CityManager;
import com.renrafen.lib.apex.weather.utils.BillingCompatibleUtil;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.widget.billing.AmberBillingManager;

/**
 * Starts what the app's screens take as started: the global context, the weather core, the city
 * cache, the use counters and the ad SDK (for users who are not pro).
 */
public class WeatherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfig.getInstance().setGlobalContext(this);
        SDKContext.getInstance();
        CityManager.getInstance().init();
        AppUseInfo.init(this);
        BillingCompatibleUtil.udpateSwitchByProStatus(this, AmberBillingManager.getInstance(this).isPro());
    }
}
