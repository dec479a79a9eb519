/*
 * Opens the shared auto-test config database at a fixed external-storage path and returns null
 * when the file is absent or opening fails.
 */
package com.renrafen.lib.autotestlib.db;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DatabaseUtils {

    private static String file_path = "/storage/emulated/0/Android/data/com.example.autotestconfig/files/databases/autotest.db";

    public static SQLiteDatabase openDataBase() {
        SQLiteDatabase mSQLiteDatabase = null;
        try {
            File file = new File(file_path);
            // The existence check keeps openOrCreateDatabase from creating an empty database when
            // no config exists.
            if (file.exists()) {
                mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file_path, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSQLiteDatabase;
    }
}
