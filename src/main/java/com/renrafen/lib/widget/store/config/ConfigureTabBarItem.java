package com.renrafen.lib.widget.store.config;

import com.renrafen.lib.widget.store.base.AbsBaseFragment;
import com.renrafen.lib.widget.store.delegate.ITabBarItem;

/**
 * A store tab built by its Builder.
 */
public class ConfigureTabBarItem implements ITabBarItem {

    private int mItemResource;
    private Class<? extends AbsBaseFragment> mFragment;

    @Override public int getItemResource() { return mItemResource; }
    @Override public Class<? extends AbsBaseFragment> getFragment() { return mFragment; }

    public static class Builder {
        private final ConfigureTabBarItem mItem = new ConfigureTabBarItem();

        public Builder setItemResource(int res) { mItem.mItemResource = res; return this; }
        public Builder setFragment(Class<? extends AbsBaseFragment> fragment) { mItem.mFragment = fragment; return this; }
        public ITabBarItem build() { return mItem; }
    }
}
