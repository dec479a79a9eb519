package com.renrafen.lib.apex.weather.ui.store.pull;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the store lists' adapters.
 */
public abstract class BaseStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
