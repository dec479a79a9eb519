package com.renrafen.lib.widget.store.delegate;

/**
 * An item of a store bar: an icon or a title, given by its resource id.
 */
public interface IBarItem {

    enum ITEM_RESOURCE_TYPE {TYPE_ICON, TYPE_TITLE}

    int getItemResource();
}
