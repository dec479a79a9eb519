package com.renrafen.lib.widget.store.delegate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Action of an entry the app adds to the store's "Mine" tab.
 */
public interface IEntryItemClickListener {

    void onAction(View v, Activity activity, IExportEntryItem item);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
