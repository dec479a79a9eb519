package com.renrafen.lib.apex.weather.ui.store.pull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * An item of a store list: binds the item at its index in the data and hears taps on it.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public abstract void onBindViewHolder(int position);

    /** @param position the adapter position, header included */
    public abstract void onItemClick(View view, int position);

    @Override
    public void onClick(View v) {
        onItemClick(v, getAdapterPosition());
    }
}
