package com.renrafen.lib.widget.store.delegate;

import java.util.List;

/**
 * The lists of the store: colours, the widget tab's data source, item clicks and the app's entries.
 */
public interface IStoreList {

    /** Whether a tap on a widget item goes to the plug-in item listener. */
    boolean isWidgetPlugSwitch();

    IWidgetDatasource getDatasource();

    IPlugItemClickListener getPlugItemClickListener();

    List<IExportEntryItem> getExportEntryItems();
}
