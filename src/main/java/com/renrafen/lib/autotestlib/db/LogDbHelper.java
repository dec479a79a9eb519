package com.renrafen.lib.autotestlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrafen.lib.autotestlib.LogBean;

/**
 * The test log database: one table of logged events.
 */
public class LogDbHelper extends SQLiteOpenHelper {

    public LogDbHelper(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + LogBean.COLUMN_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + LogBean.COLUMN_NAME_EVENTNAME + " TEXT, " + LogBean.COLUMN_NAME_EVENTVALUE + " TEXT, "
                + LogBean.COLUMN_NAME_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
