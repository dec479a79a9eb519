/*
 * Wraps a RecyclerView layout manager, attaches a BaseStoreAdapter and reports the last visible
 * position.
 */
package com.renrafen.lib.apex.weather.ui.store.pull;

import android.support.v7.widget.RecyclerView;

public interface ILayoutManager {

    RecyclerView.LayoutManager getLayoutManager();

    void setUpAdapter(BaseStoreAdapter adapter);

    int findLastVisiblePosition();
}
