package com.renrafen.lib.widget.store.delegate;

import java.util.List;

/**
 * The store's tab bar.
 */
public interface ITabToolBar extends IView {

    int getIndicateColor();

    int getNormalTitleColor();

    int getSelectedTitleColor();

    int getIndicateHeight();

    int getViewHeight();

    List<ITabBarItem> getItems();
}
