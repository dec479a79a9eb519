package com.renrafen.lib.widget.store.config;

import com.renrafen.lib.widget.store.delegate.INavigationItem;

/**
 * A navigation bar item built by its Builder.
 */
public class ConfigureNavigationItem implements INavigationItem {

    private int mItemResource;
    private NAVIGATION_ITEM_TYPE mItemType = NAVIGATION_ITEM_TYPE.TYPE_LEFT;
    private ITEM_RESOURCE_TYPE mResourceType = ITEM_RESOURCE_TYPE.TYPE_TITLE;
    private NAVIGATION_ITEM_TITLE_GRAVITY mGravity = NAVIGATION_ITEM_TITLE_GRAVITY.GRAVITY_CENTER;
    private int mTitleColor;

    @Override public int getItemResource() { return mItemResource; }
    @Override public NAVIGATION_ITEM_TYPE getItemType() { return mItemType; }
    @Override public ITEM_RESOURCE_TYPE getResourceType() { return mResourceType; }
    @Override public NAVIGATION_ITEM_TITLE_GRAVITY getGravity() { return mGravity; }
    @Override public int getTitleColor() { return mTitleColor; }

    public static class Builder {
        private final ConfigureNavigationItem mItem = new ConfigureNavigationItem();

        public Builder setItemResource(int res) { mItem.mItemResource = res; return this; }
        public Builder setItemType(NAVIGATION_ITEM_TYPE type) { mItem.mItemType = type; return this; }
        public Builder setResourceType(ITEM_RESOURCE_TYPE type) { mItem.mResourceType = type; return this; }
        public Builder setGravity(NAVIGATION_ITEM_TITLE_GRAVITY gravity) { mItem.mGravity = gravity; return this; }
        public Builder setTitleColor(int color) { mItem.mTitleColor = color; return this; }
        public INavigationItem build() { return mItem; }
    }
}
