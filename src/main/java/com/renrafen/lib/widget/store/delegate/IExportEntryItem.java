package com.renrafen.lib.widget.store.delegate;

/**
 * An entry the app adds to the store's "Mine" tab.
 */
public interface IExportEntryItem {

    /** Told when the entry's action is done, so the store can drop the entry. */
    interface IExportEntryReceiptAction {
        void onExportEntryReceiptAction(IExportEntryItem item);
    }

    int getTitle();

    IEntryItemClickListener providerEntryListener();

    IExportEntryReceiptAction providerReceiptActionListener();
}
