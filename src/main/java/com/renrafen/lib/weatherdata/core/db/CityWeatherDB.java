package com.renrafen.lib.weatherdata.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrafen.lib.weatherdata.core.module.city.CityData;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.interf.IDataSql;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite table of saved cities that the SDKContentProvider serves: id, city and weather as
 * JSON, and the current flag. Id 0 is the located city; added cities get the next free id from 1.
 * One city is current while any is stored.
 */
public class CityWeatherDB extends SQLiteOpenHelper implements IDataSql<CityWeather> {

    static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    private static final String TABLE = "city_weather";
    private static final String ID = "cityid";
    private static final String CITY = "citydata";
    private static final String WEATHER = "weatherdata";
    private static final String CURRENT = "iscurrent";

    private static CityWeatherDB sInstance;
    private final Context mContext;

    private CityWeatherDB(Context context) {
        super(context, "city_weather.db", null, 1);
        mContext = context;
    }

    public static synchronized CityWeatherDB getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new CityWeatherDB(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY, " + CITY + " TEXT, "
                + WEATHER + " TEXT, " + CURRENT + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(Context context) {
        getWritableDatabase();
    }

    @Override
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
        return getReadableDatabase().query(TABLE, projection, selection, selectionArgs, groupBy, having,
                sortOrder == null ? ID : sortOrder);
    }

    @Override
    public synchronized CityWeather insert(Context context, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        Integer cityId = values.getAsInteger(ID);
        if (cityId == null || cityId < 0) {
            cityId = Math.max(1, (int) longOf(db, "SELECT MAX(" + ID + ") + 1 FROM " + TABLE));
        }
        ContentValues row = new ContentValues();
        row.put(ID, cityId);
        row.put(CITY, values.getAsString(CITY));
        row.put(WEATHER, values.getAsString(WEATHER));
        boolean current = Boolean.TRUE.equals(values.getAsBoolean(CURRENT))
                || longOf(db, "SELECT COUNT(*) FROM " + TABLE + " WHERE " + CURRENT + " = 1 AND " + ID + " != ?", String.valueOf(cityId)) == 0;
        row.put(CURRENT, current ? 1 : 0);
        if (current) {
            db.execSQL("UPDATE " + TABLE + " SET " + CURRENT + " = 0 WHERE " + ID + " != ?", new Object[]{cityId});
        }
        db.insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        List<CityWeather> stored = cursor2List(context, query(null, ID + " = ?", new String[]{String.valueOf(cityId)}, null, null, null));
        return stored.isEmpty() ? null : stored.get(0);
    }

    @Override
    public synchronized int delete(Context context, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDatabase();
        int count = db.delete(TABLE, selection, selectionArgs);
        if (count > 0) {
            keepOneCurrent(db);
        }
        return count;
    }

    /** One city stays current while any is stored: the first by id when none is. */
    private static void keepOneCurrent(SQLiteDatabase db) {
        if (longOf(db, "SELECT COUNT(*) FROM " + TABLE + " WHERE " + CURRENT + " = 1") == 0) {
            db.execSQL("UPDATE " + TABLE + " SET " + CURRENT + " = 1 WHERE " + ID + " = (SELECT MIN(" + ID + ") FROM " + TABLE + ")");
        }
    }

    /**
     * Writes the parts the flags updatecity, updateweather and updatecurrent name, in one transaction
     * with clearing the other rows when it sets the current flag; the located city (id 0), not
     * stored before its first fix, is then inserted whole when it carries a city.
     */
    @Override
    public synchronized int update(Context context, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues();
        if (Boolean.TRUE.equals(values.getAsBoolean("updatecity"))) {
            row.put(CITY, values.getAsString(CITY));
        }
        if (Boolean.TRUE.equals(values.getAsBoolean("updateweather"))) {
            row.put(WEATHER, values.getAsString(WEATHER));
        }
        if (Boolean.TRUE.equals(values.getAsBoolean("updatecurrent"))) {
            row.put(CURRENT, Boolean.TRUE.equals(values.getAsBoolean(CURRENT)) ? 1 : 0);
        }
        SQLiteDatabase db = getWritableDatabase();
        int count;
        db.beginTransaction();
        try {
            if (Integer.valueOf(1).equals(row.getAsInteger(CURRENT))) {
                db.execSQL("UPDATE " + TABLE + " SET " + CURRENT + " = 0 WHERE NOT (" + selection + ")", selectionArgs);
            }
            count = row.size() == 0 ? 0 : db.update(TABLE, row, selection, selectionArgs);
            if (count > 0) {
                keepOneCurrent(db);
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
        if (count == 0 && Integer.valueOf(0).equals(values.getAsInteger(ID))
                && GSON.fromJson(values.getAsString(CITY), CityData.class) != null
                && longOf(getReadableDatabase(), "SELECT COUNT(*) FROM " + TABLE + " WHERE " + selection, selectionArgs) == 0) {
            return insert(context, values) == null ? 0 : 1;
        }
        return count;
    }

    public List<CityWeather> cursor2List(Context context, Cursor cursor) {
        List<CityWeather> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            CityWeather cityWeather = new CityWeather(GSON.fromJson(cursor.getString(cursor.getColumnIndex(CITY)), CityData.class));
            cityWeather.cityId = cursor.getInt(cursor.getColumnIndex(ID));
            WeatherData weatherData = GSON.fromJson(cursor.getString(cursor.getColumnIndex(WEATHER)), WeatherData.class);
            if (weatherData != null) {
                cityWeather.weatherData = weatherData;
            }
            cityWeather.isCurrent = cursor.getInt(cursor.getColumnIndex(CURRENT)) == 1;
            list.add(cityWeather);
        }
        cursor.close();
        return list;
    }

    private static long longOf(SQLiteDatabase db, String sql, String... args) {
        Cursor cursor = db.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
