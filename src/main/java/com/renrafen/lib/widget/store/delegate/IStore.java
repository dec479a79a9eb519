package com.renrafen.lib.widget.store.delegate;

/**
 * The store screen's configuration.
 */
public interface IStore {

    boolean hasNotificationBar();

    int getAppId();

    int getSkinBackKeyAdvertise();

    int getBannerAdvertise();

    INavaigationBar getNavigationBar();

    ITabToolBar getTabToolBar();
}
