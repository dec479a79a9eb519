package com.renrafen.lib.widget.store.config;

import com.renrafen.lib.widget.store.delegate.IExportEntryItem;
import com.renrafen.lib.widget.store.delegate.IPlugItemClickListener;
import com.renrafen.lib.widget.store.delegate.IStoreList;
import com.renrafen.lib.widget.store.delegate.IWidgetDatasource;

import java.util.List;

/**
 * The store's lists built by its Builder.
 */
public class ConfigureStoreList implements IStoreList {

    private boolean mWidgetPlugSwitch;
    private IWidgetDatasource mDatasource;
    private IPlugItemClickListener mPlugItemClickListener;
    private List<IExportEntryItem> mExportEntryItems;

    @Override public boolean isWidgetPlugSwitch() { return mWidgetPlugSwitch; }
    @Override public IWidgetDatasource getDatasource() { return mDatasource; }
    @Override public IPlugItemClickListener getPlugItemClickListener() { return mPlugItemClickListener; }
    @Override public List<IExportEntryItem> getExportEntryItems() { return mExportEntryItems; }

    public static class Builder {
        private final ConfigureStoreList mList = new ConfigureStoreList();

        public Builder setFunctionTitleColor(int color) { return this; }
        public Builder setIndicateTitleColor(int color) { return this; }
        public Builder setWidgetPlugSwitch(boolean on) { mList.mWidgetPlugSwitch = on; return this; }
        public Builder setDatasource(IWidgetDatasource datasource) { mList.mDatasource = datasource; return this; }
        public Builder setPlugItemClickListener(IPlugItemClickListener listener) { mList.mPlugItemClickListener = listener; return this; }
        public Builder setExportEntryItems(List<IExportEntryItem> items) { mList.mExportEntryItems = items; return this; }
        public IStoreList build() { return mList; }
    }
}
