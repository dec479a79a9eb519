package com.renrafen.lib.widget.store.delegate;

import java.util.List;

/**
 * The lists of the store: colours, the widget tab's data source, item clicks and the app's entries.
 */
public interface IStoreList {

    IWidgetDatasource getDatasource();

    List<IExportEntryItem> getExportEntryItems();
}
