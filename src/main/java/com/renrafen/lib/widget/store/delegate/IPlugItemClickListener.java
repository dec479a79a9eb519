package com.renrafen.lib.widget.store.delegate;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.renrafen.lib.store.data.ItemData;

/**
 * Clicks on the store's plug-in and widget items.
 */
public interface IPlugItemClickListener {

    void onPlugItemClick(View view, int position);

    void onWidgetPluginItemClick(View view, int position, ItemData data, Drawable drawable);
}
