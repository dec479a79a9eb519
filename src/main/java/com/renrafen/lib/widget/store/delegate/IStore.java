package com.renrafen.lib.widget.store.delegate;

/**
 * The store screen's configuration.
 */
public interface IStore {

    /** String resources: the ad SDK's app id, the ad unit shown on leaving with the back key, the banner's ad unit (0: none). */
    int getAppId();

    int getSkinBackKeyAdvertise();

    int getBannerAdvertise();

    INavaigationBar getNavigationBar();

    ITabToolBar getTabToolBar();
}
