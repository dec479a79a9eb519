/*
 * Content provider used only as a start-up hook: Android creates providers when the process
 * starts, before Application.onCreate runs, and onCreate passes the provider's context to
 * GlobalConfig. Every data method does nothing, so any query, insert, update, delete or type
 * lookup against it returns null or zero.
 */
package com.renrafen.lib.protocol.impl;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrafen.lib.config.GlobalConfig;

public class AmberContext extends ContentProvider {

    public AmberContext() {
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // getContext() is already set when onCreate runs; returning true reports a successful
        // start.
        GlobalConfig.getInstance().setGlobalContext(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
