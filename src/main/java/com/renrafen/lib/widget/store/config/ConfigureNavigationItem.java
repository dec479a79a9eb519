package com.renrafen.lib.widget.store.config;

import com.renrafen.lib.widget.store.delegate.INavigationItem;

/**
 * A navigation bar item built by its Builder.
 */
public class ConfigureNavigationItem implements INavigationItem {

    private int mItemResource;
    private int mTitleColor;

    @Override public int getItemResource() { return mItemResource; }
    @Override public int getTitleColor() { return mTitleColor; }

    public static class Builder {
        private final ConfigureNavigationItem mItem = new ConfigureNavigationItem();

        public Builder setItemResource(int res) { mItem.mItemResource = res; return this; }
        public Builder setItemType(NAVIGATION_ITEM_TYPE type) { return this; }
        public Builder setResourceType(ITEM_RESOURCE_TYPE type) { return this; }
        public Builder setGravity(NAVIGATION_ITEM_TITLE_GRAVITY gravity) { return this; }
        public Builder setTitleColor(int color) { mItem.mTitleColor = color; return this; }
        public INavigationItem build() { return mItem; }
    }
}
