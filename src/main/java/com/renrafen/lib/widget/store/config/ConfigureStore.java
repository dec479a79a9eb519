package com.renrafen.lib.widget.store.config;

import com.renrafen.lib.widget.store.delegate.INavaigationBar;
import com.renrafen.lib.widget.store.delegate.IStore;
import com.renrafen.lib.widget.store.delegate.ITabToolBar;

/**
 * The store screen's configuration built by its Builder.
 */
public class ConfigureStore implements IStore {

    private int mAppId;
    private int mSkinBackKeyAdvertise;
    private int mBannerAdvertise;
    private INavaigationBar mNavigationBar;
    private ITabToolBar mTabToolBar;

    @Override public int getAppId() { return mAppId; }
    @Override public int getSkinBackKeyAdvertise() { return mSkinBackKeyAdvertise; }
    @Override public int getBannerAdvertise() { return mBannerAdvertise; }
    @Override public INavaigationBar getNavigationBar() { return mNavigationBar; }
    @Override public ITabToolBar getTabToolBar() { return mTabToolBar; }

    public static class Builder {
        private final ConfigureStore mStore = new ConfigureStore();

        public Builder setHasNotificationBar(boolean has) { return this; }
        public Builder setAppId(int res) { mStore.mAppId = res; return this; }
        public Builder setSkinBackKeyAdvertise(int res) { mStore.mSkinBackKeyAdvertise = res; return this; }
        public Builder setBannerAdvertise(int res) { mStore.mBannerAdvertise = res; return this; }
        public Builder setNavigationBar(INavaigationBar bar) { mStore.mNavigationBar = bar; return this; }
        public Builder setTabToolBar(ITabToolBar bar) { mStore.mTabToolBar = bar; return this; }
        public IStore build() { return mStore; }
    }
}
