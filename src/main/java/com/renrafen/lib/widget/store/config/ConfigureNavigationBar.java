package com.renrafen.lib.widget.store.config;

import com.renrafen.lib.widget.store.delegate.INavaigationBar;
import com.renrafen.lib.widget.store.delegate.INavigationItem;

import java.util.List;

/**
 * The store's navigation bar built by its Builder.
 */
public class ConfigureNavigationBar implements INavaigationBar {

    private int mBackgroundResource;
    private INavigationItem mLeftItem;
    private INavigationItem mCenterItem;

    @Override public int getBackgroundResource() { return mBackgroundResource; }
    @Override public INavigationItem getLeftItem() { return mLeftItem; }
    @Override public INavigationItem getCenterItem() { return mCenterItem; }

    public static class Builder {
        private final ConfigureNavigationBar mBar = new ConfigureNavigationBar();

        public Builder setBackgroundResource(int res) { mBar.mBackgroundResource = res; return this; }
        public Builder setBackgroundResourceType(IVIEW_BG_TYPE type) { return this; }
        public Builder setLeftItem(INavigationItem item) { mBar.mLeftItem = item; return this; }
        public Builder setCenterItem(INavigationItem item) { mBar.mCenterItem = item; return this; }
        public Builder setRightItems(List<INavigationItem> items) { return this; }
        public INavaigationBar build() { return mBar; }
    }
}
