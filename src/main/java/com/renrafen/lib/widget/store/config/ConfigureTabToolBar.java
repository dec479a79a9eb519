package com.renrafen.lib.widget.store.config;

import com.renrafen.lib.widget.store.delegate.ITabBarItem;
import com.renrafen.lib.widget.store.delegate.ITabToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's tab bar built by its Builder.
 */
public class ConfigureTabToolBar implements ITabToolBar {

    private int mBackgroundResource;
    private int mNormalTitleColor;
    private int mSelectedTitleColor;
    private List<ITabBarItem> mItems = new ArrayList<>();

    @Override public int getBackgroundResource() { return mBackgroundResource; }
    @Override public int getNormalTitleColor() { return mNormalTitleColor; }
    @Override public int getSelectedTitleColor() { return mSelectedTitleColor; }
    @Override public List<ITabBarItem> getItems() { return mItems; }

    public static class Builder {
        private final ConfigureTabToolBar mBar = new ConfigureTabToolBar();

        public Builder setBackgroundType(IVIEW_BG_TYPE type) { return this; }
        public Builder setBackgroundResource(int res) { mBar.mBackgroundResource = res; return this; }
        public Builder setIndicateColor(int color) { return this; }
        public Builder setNormalTitleColor(int color) { mBar.mNormalTitleColor = color; return this; }
        public Builder setSelectedTitleColor(int color) { mBar.mSelectedTitleColor = color; return this; }
        public Builder setIndicateHeight(int height) { return this; }
        public Builder setViewHeight(int height) { return this; }
        public Builder setItems(List<ITabBarItem> items) { mBar.mItems = items; return this; }
        public ITabToolBar build() { return mBar; }
    }
}
