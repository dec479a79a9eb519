package com.renrafen.lib.widget.store;

import android.content.Context;
import android.content.Intent;

import com.renrafen.lib.widget.store.delegate.IExportEntryItem;
import com.renrafen.lib.widget.store.delegate.IStore;
import com.renrafen.lib.widget.store.delegate.IStoreList;
import com.renrafen.lib.widget.store.ui.store.StoreActivity;

/**
 * Holds the theme/widget store's configuration the app gives it and opens the store screen.
 */
public class StoreManager {

    private static StoreManager sInstance;

    private Context mContext;
    private IStore mStore;
    private IStoreList mStoreList;

    /** The store's screen, which notifications open. */
    public static Class<?> getMainActivityClass() {
        return StoreActivity.class;
    }

    public static synchronized StoreManager get() {
        if (sInstance == null) {
            sInstance = new StoreManager();
        }
        return sInstance;
    }

    public StoreManager initWithStore(Context context, IStore store, int title) {
        mContext = context.getApplicationContext();
        mStore = store;
        return this;
    }

    public StoreManager setStoreList(IStoreList storeList) {
        mStoreList = storeList;
        return this;
    }

    /** Packages of which only one may be used at a time (the app and its older versions); the store shows no packages. */
    public StoreManager addMutexPackageGroup(String... packageNames) {
        return this;
    }

    public IStore getStore() {
        return mStore;
    }

    public IStoreList getStoreList() {
        return mStoreList;
    }

    public void removeExportEntryItem(IExportEntryItem item) {
        if (mStoreList != null && mStoreList.getExportEntryItems() != null) {
            mStoreList.getExportEntryItems().remove(item);
        }
    }

    /** Opens the store screen. */
    public void onTransformToStore() {
        if (mContext == null || mStore == null) {
            return;
        }
        mContext.startActivity(new Intent(mContext, StoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
