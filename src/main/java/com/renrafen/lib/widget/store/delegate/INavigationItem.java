package com.renrafen.lib.widget.store.delegate;

/**
 * An item of the store's navigation bar.
 */
public interface INavigationItem extends IBarItem {

    enum NAVIGATION_ITEM_TYPE {TYPE_LEFT, TYPE_CENTER, TYPE_RIGHT}

    enum NAVIGATION_ITEM_TITLE_GRAVITY {GRAVITY_CENTER, GRAVITY_LEFT_CENTER_VERTICAL}

    int getTitleColor();
}
