package com.renrafen.lib.widget.store.delegate;

/**
 * The store screen's configuration.
 */
public interface IStore {

    INavaigationBar getNavigationBar();

    ITabToolBar getTabToolBar();
}
