package com.renrafen.lib.widget.store.delegate;

import java.util.List;

/**
 * The store's tab bar.
 */
public interface ITabToolBar extends IView {

    int getNormalTitleColor();

    int getSelectedTitleColor();

    List<ITabBarItem> getItems();
}
