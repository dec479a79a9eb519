package com.renrafen.lib.widget.store.config;

import com.renrafen.lib.widget.store.delegate.ITabBarItem;
import com.renrafen.lib.widget.store.delegate.ITabToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's tab bar built by its Builder.
 */
public class ConfigureTabToolBar implements ITabToolBar {

    private IVIEW_BG_TYPE mBackgroundType = IVIEW_BG_TYPE.TYPE_DRAWABLE;
    private int mBackgroundResource;
    private int mIndicateColor;
    private int mNormalTitleColor;
    private int mSelectedTitleColor;
    private int mIndicateHeight;
    private int mViewHeight;
    private List<ITabBarItem> mItems = new ArrayList<>();

    @Override public int getBackgroundResource() { return mBackgroundResource; }
    @Override public IVIEW_BG_TYPE getBackgroundType() { return mBackgroundType; }
    @Override public int getIndicateColor() { return mIndicateColor; }
    @Override public int getNormalTitleColor() { return mNormalTitleColor; }
    @Override public int getSelectedTitleColor() { return mSelectedTitleColor; }
    @Override public int getIndicateHeight() { return mIndicateHeight; }
    @Override public int getViewHeight() { return mViewHeight; }
    @Override public List<ITabBarItem> getItems() { return mItems; }

    public static class Builder {
        private final ConfigureTabToolBar mBar = new ConfigureTabToolBar();

        public Builder setBackgroundType(IVIEW_BG_TYPE type) { mBar.mBackgroundType = type; return this; }
        public Builder setBackgroundResource(int res) { mBar.mBackgroundResource = res; return this; }
        public Builder setIndicateColor(int color) { mBar.mIndicateColor = color; return this; }
        public Builder setNormalTitleColor(int color) { mBar.mNormalTitleColor = color; return this; }
        public Builder setSelectedTitleColor(int color) { mBar.mSelectedTitleColor = color; return this; }
        public Builder setIndicateHeight(int height) { mBar.mIndicateHeight = height; return this; }
        public Builder setViewHeight(int height) { mBar.mViewHeight = height; return this; }
        public Builder setItems(List<ITabBarItem> items) { mBar.mItems = items; return this; }
        public ITabToolBar build() { return mBar; }
    }
}
