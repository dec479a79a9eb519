package com.renrafen.lib.apex.weather.ui.store.pull;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid of spanCount columns for the store lists; the header spans the whole row.
 */
public class StoreGridLayoutManager implements ILayoutManager {

    private final GridLayoutManager mLayoutManager;

    public StoreGridLayoutManager(Context context, int spanCount) {
        mLayoutManager = new GridLayoutManager(context, spanCount);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    @Override
    public void setUpAdapter(final BaseStoreAdapter adapter) {
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? mLayoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    public int findLastVisiblePosition() {
        return mLayoutManager.findLastVisibleItemPosition();
    }
}
