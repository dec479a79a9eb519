package com.renrafen.lib.bluetooth.ble.util;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrafen.lib.config.GlobalConfig;

/**
 * The database of the sensors' history readings: one row per device and reading time.
 */
public class BleSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "bluetooth_history.db";
    private static final int DB_VERSION = 1;
    private static BleSQLiteOpenHelper sInstance;

    private BleSQLiteOpenHelper() {
        super(GlobalConfig.getInstance().getGlobalContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized BleSQLiteOpenHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BleSQLiteOpenHelper();
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bluetooth_table (device_name TEXT NOT NULL, history_time INTEGER NOT NULL,"
                + " history_temp INTEGER, history_hum INTEGER, PRIMARY KEY (device_name, history_time))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
