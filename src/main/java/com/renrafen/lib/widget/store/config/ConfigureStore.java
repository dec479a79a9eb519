package com.renrafen.lib.widget.store.config;

import com.renrafen.lib.widget.store.delegate.INavaigationBar;
import com.renrafen.lib.widget.store.delegate.IStore;
import com.renrafen.lib.widget.store.delegate.ITabToolBar;

/**
 * The store screen's configuration built by its Builder.
 */
public class ConfigureStore implements IStore {

    private INavaigationBar mNavigationBar;
    private ITabToolBar mTabToolBar;

    @Override public INavaigationBar getNavigationBar() { return mNavigationBar; }
    @Override public ITabToolBar getTabToolBar() { return mTabToolBar; }

    public static class Builder {
        private final ConfigureStore mStore = new ConfigureStore();

        public Builder setHasNotificationBar(boolean has) { return this; }
        public Builder setAppId(int res) { return this; }
        public Builder setSkinBackKeyAdvertise(int res) { return this; }
        public Builder setBannerAdvertise(int res) { return this; }
        public Builder setNavigationBar(INavaigationBar bar) { mStore.mNavigationBar = bar; return this; }
        public Builder setTabToolBar(ITabToolBar bar) { mStore.mTabToolBar = bar; return this; }
        public IStore build() { return mStore; }
    }
}
