package com.renrafen.lib.widget.store.config;

import com.renrafen.lib.widget.store.StoreManager;
import com.renrafen.lib.widget.store.delegate.IEntryItemClickListener;
import com.renrafen.lib.widget.store.delegate.IExportEntryItem;

/**
 * An entry of the "Mine" tab built by its Builder; when its action is done the store drops it.
 */
public class ConfigureExportEntryItem implements IExportEntryItem {

    private int mTitle;
    private IEntryItemClickListener mListener;
    private final IExportEntryReceiptAction mReceiptAction = new IExportEntryReceiptAction() {
        @Override
        public void onExportEntryReceiptAction(IExportEntryItem item) {
            StoreManager.get().removeExportEntryItem(item);
        }
    };

    @Override public int getTitle() { return mTitle; }
    @Override public IEntryItemClickListener providerEntryListener() { return mListener; }
    @Override public IExportEntryReceiptAction providerReceiptActionListener() { return mReceiptAction; }

    public static class Builder {
        private final ConfigureExportEntryItem mItem = new ConfigureExportEntryItem();

        public Builder setListener(IEntryItemClickListener listener) { mItem.mListener = listener; return this; }
        public Builder setTitle(int title) { mItem.mTitle = title; return this; }
        public IExportEntryItem build() { return mItem; }
    }
}
