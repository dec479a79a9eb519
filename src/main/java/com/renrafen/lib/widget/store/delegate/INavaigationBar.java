package com.renrafen.lib.widget.store.delegate;

import java.util.List;

/**
 * The store's navigation bar: left, centre and right items.
 */
public interface INavaigationBar extends IView {

    INavigationItem getLeftItem();

    INavigationItem getCenterItem();

}
