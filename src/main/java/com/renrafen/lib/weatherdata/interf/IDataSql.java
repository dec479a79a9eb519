package com.renrafen.lib.weatherdata.interf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * A table that the SDKContentProvider serves: rows are read as a cursor and written from values.
 */
public interface IDataSql<T> {
    void onCreate(Context context);

    Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder);

    T insert(Context context, ContentValues values);

    int delete(Context context, String selection, String[] selectionArgs);

    int update(Context context, ContentValues values, String selection, String[] selectionArgs);
}
