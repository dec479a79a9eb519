/*
 * Serves one shared store of city weather records and two settings tables (display units and SDK
 * timing) to cooperating apps through content URIs, each app's provider authority being its
 * package name plus ".SDKContentProvider". Requests are routed by a UriMatcher built in onCreate
 * from this app's own config: city weather goes through the SDKContext storage, while the two
 * settings tables are read directly from the LitePal database and written as LitePal models. After
 * each write the provider notifies observers on per-operation URIs, and in the propagating cases
 * it queries every known app's wake-up provider and broadcasts a sync intent.
 * ContentProviderUriUtil is a lazily built process-wide holder of the own, main and all-app URI
 * sets. ContentProviderHelper is the client side: it prefers the main app's provider, falls back
 * to this app's own, and turns cursors and returned ids into model objects.
 */
package com.renrafen.lib.weatherdata.core;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.weatherdata.core.config.SDKConfigUnit;
import com.renrafen.lib.weatherdata.core.db.CityWeatherDB;
import com.renrafen.lib.weatherdata.core.db.CityWeatherMiddleware;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnit;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;
import com.renrafen.lib.weatherdata.core.sync.SDKSyncInfo;
import com.renrafen.lib.weatherdata.interf.IDataSql;
import com.renrafen.lib.weatherdata.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class SDKContentProvider extends ContentProvider {

    private static final String TAG = "SDKContentProvider";

    /**
     * This app's own URI set, assigned in onCreate; its authority keys every matcher entry and its
     * URIs are the targets of every change notification sent here.
     */
    private ContentProviderUriUtil.ContentProviderConfig mConfig = null;
    /**
     * Paths are registered only under the own authority, so a URI naming any other authority
     * matches nothing (NO_MATCH, -1) and falls to the default branch of every operation.
     */
    private UriMatcher URI_MATCHER;
    public static final String DATA = "CityWeather";
    public static final String DATA_QUERY = DATA + "/query";
    public static final String DATA_INSERT = DATA + "/insert";
    public static final String DATA_UPDATE = DATA + "/update";
    public static final String DATA_DELETE = DATA + "/delete";
    /**
     * Still registered in onCreate, under the same code as DATA_DELETE, so both paths run one
     * delete branch.
     */
    @Deprecated
    public static final String DATA_DELETE_OLD = DATA + "/deleteCityWeather";

    public static final String UNIT_CONFIG = "UnitConfig";
    public static final String UNIT_CONFIG_QUERY = UNIT_CONFIG + "/query";
    /**
     * Writes to the unit table use the "/insert" path and are served by insert(), not update().
     */
    public static final String UNIT_CONFIG_UPDATE = UNIT_CONFIG + "/insert";
    /**
     * Paths still registered in onCreate under the same codes as the SDKConfig query and insert
     * paths.
     */
    public static final String SDK_CONFIG_QUERY_OLD = "SDKConfigManager" + "/query";
    public static final String SDK_CONFIG_UPDATE_OLD = "SDKConfigManager" + "/insert";

    public static final String SDK_CONFIG = "SDKConfig";
    public static final String SDK_CONFIG_QUERY = SDK_CONFIG + "/query";
    public static final String SDK_CONFIG_UPDATE = SDK_CONFIG + "/insert";

    /**
     * Codes returned by URI_MATCHER.match; each operation switches on them.
     */
    private final int CITY_WEATHER_INSERT_CODE = 0;
    private final int CITY_WEATHER_DELETE_CODE = 1;
    private final int CITY_WEATHER_UPDATE_CODE = 2;
    private final int CITY_WEATHER_QUERY_CODE = 3;
    private final int UNIT_CONFIG_QUERY_CODE = 4;
    private final int UNIT_CONFIG_INSERT_CODE = 5;
    private final int SDK_CONFIG_QUERY_CODE = 6;
    private final int SDK_CONFIG_INSERT_CODE = 7;

    private final int CITY_WEATHER_DELETE_CODE_OLD = 9;

    /**
     * Table names for the direct queries on the LitePal database are the simple class names of the
     * model classes.
     */
    private final String DATA_TAB_NAME = CityWeather.class.getSimpleName();
    private final String UNIT_TAB_NAME = WeatherDataUnit.class.getSimpleName();
    private final String SDK_TAB_NAME = SDKConfigUnit.class.getSimpleName();

    /**
     * Appended to a bare package name (not to the SDKContentProvider authority) to build each
     * app's wake-up URI in ContentProviderConfig.
     */
    public static final String AWAKE = ".AwakeContentProvider";
    /**
     * Static so getProviderContext works without a provider reference; stays null until onCreate
     * has run.
     */
    private static Context sContext;
    /**
     * LitePal's database, opened in onCreate and queried for the unit and SDK settings tables.
     */
    private SQLiteDatabase db;

    static Context getProviderContext() {
        return sContext;
    }

    @Override
    public boolean onCreate() {
        // The application context is kept rather than the provider's own context, so the static
        // field refers to a context that lives as long as the process; a null context leaves
        // sContext unchanged.
        Context context = getContext();
        if (context instanceof Application) {
            sContext = context;
        } else if (context != null) {
            sContext = context.getApplicationContext();
        }
        // LitePal must be initialized before getDatabase on the next line can open the database.
        LitePal.initialize(getContext());//初始化数据库工具
        db = LitePal.getDatabase();
        // The URI-set singleton is built once per process from whichever context first reaches
        // getInstance; the own authority comes from this app's sync info package name.
        mConfig = ContentProviderUriUtil.getInstance(SDKContext.getContext()).getOwnContentProviderConfig();
        // Unregistered paths, and the root itself, match to NO_MATCH.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(mConfig.mAuthority, DATA_INSERT, CITY_WEATHER_INSERT_CODE);
        URI_MATCHER.addURI(mConfig.mAuthority, DATA_DELETE, CITY_WEATHER_DELETE_CODE);
        //兼容旧版本 删除 CityWeather/deleteCityWeather的url
        URI_MATCHER.addURI(mConfig.mAuthority, DATA_DELETE_OLD, CITY_WEATHER_DELETE_CODE);
        // Each path constant is registered under its own code; the query and insert paths for the
        // settings tables follow.
        URI_MATCHER.addURI(mConfig.mAuthority, DATA_UPDATE, CITY_WEATHER_UPDATE_CODE);
        URI_MATCHER.addURI(mConfig.mAuthority, DATA_QUERY, CITY_WEATHER_QUERY_CODE);
        URI_MATCHER.addURI(mConfig.mAuthority, UNIT_CONFIG_QUERY, UNIT_CONFIG_QUERY_CODE);
        URI_MATCHER.addURI(mConfig.mAuthority, UNIT_CONFIG_UPDATE, UNIT_CONFIG_INSERT_CODE);
        //兼容旧版本 SDKConfigManager 的url
        URI_MATCHER.addURI(mConfig.mAuthority, SDK_CONFIG_QUERY, SDK_CONFIG_QUERY_CODE);
        // The old SDKConfigManager query and insert paths share the new codes, so callers using
        // either name reach the same table.
        URI_MATCHER.addURI(mConfig.mAuthority, SDK_CONFIG_QUERY_OLD, SDK_CONFIG_QUERY_CODE);
        URI_MATCHER.addURI(mConfig.mAuthority, SDK_CONFIG_UPDATE, SDK_CONFIG_INSERT_CODE);
        URI_MATCHER.addURI(mConfig.mAuthority, SDK_CONFIG_UPDATE_OLD, SDK_CONFIG_INSERT_CODE);

        // The storage's own setup gets the provider's context, which may be null.
        SDKContext.getInstance().getSDKCityWeatherStorage().onCreate(context);
        return false;
    }


    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query logs this app's sync info first, whichever path was asked for.
        Log.d(TAG, "------APP_id---- " + SDKContext.getInstance().getSDKSyncManager().getMeSyncInfo(getContext()).toString());
        switch (URI_MATCHER.match(uri)) {
            case CITY_WEATHER_QUERY_CODE: {
                // City rows are read through the SDKContext storage, not through db, with no
                // grouping; convertLockerCursor then reshapes them and yields null when no row
                // matched.
                IDataSql<CityWeather> cityWeatherStorage = SDKContext.getInstance().getSDKCityWeatherStorage();
                Cursor cursor = cityWeatherStorage.query(projection, selection, selectionArgs, null, null, sortOrder);
                return convertLockerCursor(cursor);

            }
            case UNIT_CONFIG_QUERY_CODE: {
                // A closed database makes the query return null;
                // ContentProviderHelper.getContentProvider reads a null cursor from this path as
                // the provider being unusable and falls back to another.
                if (db.isOpen()) {
                    Cursor cursor = db.query(UNIT_TAB_NAME, projection, selection,
                            selectionArgs, null, null, sortOrder);
                    // The raw rows are collapsed into a single row that carries each unit under
                    // both new and old column names.
                    return convertConfigCursor(cursor);
                }
                return null;
            }
            case SDK_CONFIG_QUERY_CODE: {
                if (db.isOpen()) {
                    Cursor cursor = db.query(SDK_TAB_NAME, projection, selection,
                            selectionArgs, null, null, sortOrder);
                    // SDK settings are returned as the raw table cursor, columns as stored.
                    return cursor;
                }
                return null;
            }
            default: {
                // Unmatched URIs, including the insert, update and delete paths, return null.
                Log.d(TAG, "uri不匹配" + uri);
                return null;
            }
        }
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Only the city-weather query path is a directory type; every other URI, matched or not,
        // gets the item type, e.g. "vnd.android.cursor.item/vnd.x.y.SDKContentProvider".
        String item;
        switch (URI_MATCHER.match(uri)) {
            case CITY_WEATHER_QUERY_CODE: {
                item = "vnd.android.cursor.dir/vnd." + mConfig.mAuthority;
                break;
            }
            default:
                item = "vnd.android.cursor.item/vnd." + mConfig.mAuthority;
                break;

        }
        return item;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d(TAG, "insert:" + uri);
        // Stays null for unmatched URIs, which is what the caller receives.
        Uri updateUri = null;
        // The LitePal save result is only logged, never returned.
        boolean result = false;
        switch (URI_MATCHER.match(uri)) {
            case CITY_WEATHER_INSERT_CODE: {
                IDataSql<CityWeather> cityWeatherStorage = SDKContext.getInstance().getSDKCityWeatherStorage();
                // The storage builds and stores the record; its cityId becomes the id in both the
                // notification and the returned URI.
                CityWeather cityWeather = cityWeatherStorage.insert(getContext(), values);
                //发改变的广播
                getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(mConfig.mDataInsertUri, cityWeather.cityId), null);
                // containsKey guards the Boolean unboxing; when set, observers of the update URI
                // are also told about this city id, as if its weather had been updated.
                if (values.containsKey("updateweather") && values.getAsBoolean("updateweather")) {
                    getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(mConfig.mDataUpdateUri, cityWeather.cityId), null);
                }
                // Only the main app's provider spreads city inserts: it queries each listed app's
                // wake-up provider, then broadcasts the data sync action.
                if (ContentProviderUriUtil.getInstance(getContext()).isMainApp(getContext())) {
                    LogUtil.logText("sdk_sync", "SDKContextPrivade:",uri.toString(),"insert sync");
                    awakeOtherApp(getContext());
                    getContext().sendBroadcast(getSyncIntent("com.renrafen.lib.weatherdata.sync.Data"));
                }
                // e.g. an insert URI ending in "CityWeather/insert" with new cityId 4 returns
                // ".../CityWeather/insert/4"; addCityWeather parses the 4 back out.
                updateUri = ContentUris.withAppendedId(uri, cityWeather.cityId);
                break;
            }
            case UNIT_CONFIG_INSERT_CODE: {
                // A fresh model is filled from the six unit keys in values and saved with
                // LitePal's saveOrUpdate.
                WeatherDataUnit weatherDataUnit = new WeatherDataUnit();

                weatherDataUnit.setSpeed(values.getAsString(WeatherDataUnit.DB_COLUMN_NAME_SPEED));
                weatherDataUnit.setClock(values.getAsString(WeatherDataUnit.DB_COLUMN_NAME_CLOCK_24));
                weatherDataUnit.setDistance(values.getAsString(WeatherDataUnit.DB_COLUMN_NAME_DISTANCE));
                weatherDataUnit.setPrec(values.getAsString(WeatherDataUnit.DB_COLUMN_NAME_PREC));
                weatherDataUnit.setPres(values.getAsString(WeatherDataUnit.DB_COLUMN_NAME_PRES));
                weatherDataUnit.setTemp(values.getAsString(WeatherDataUnit.DB_COLUMN_NAME_TEMP));
                result = weatherDataUnit.saveOrUpdate();
                Log.d(TAG, "result:" + result);
                // Unit observers are notified whether or not the save succeeded.
                getContext().getContentResolver().notifyChange(mConfig.mUnitConfigObserverUri, null);
                // IS_SELF must be present in values: getAsBoolean returns null for a missing key
                // and unboxing it into boolean throws.
                boolean ismy = values.getAsBoolean(WeatherDataUnit.IS_SELF);
                // IS_SELF false marks a write sent to the main provider (see updateUnitConfig);
                // only then are other apps woken, the unit sync broadcast sent and the in-memory
                // units refreshed.
                if (!ismy) {
                    awakeOtherApp(getContext());
                    getContext().sendBroadcast(getSyncIntent("com.renrafen.lib.weatherdata.sync.WeatherUnit"));
                    WeatherDataUnitManager.getInstance().refreshWeatherUnit();
                }
                // The settings tables have no row id to report, so 0 is appended to the request
                // URI.
                updateUri = ContentUris.withAppendedId(uri, 0);
                break;
            }
            case SDK_CONFIG_INSERT_CODE: {
                // The three timing values are copied from values under the SDKConfigUnit column
                // keys.
                SDKConfigUnit sdkConfigUnit = new SDKConfigUnit();
                sdkConfigUnit.setAutoLocationTime(
                        values.getAsLong(SDKConfigUnit.DB_COLUMN_NAME_AOTU_LOCATION_TIME));
                sdkConfigUnit.setUpdateWeatherTime(
                        values.getAsLong(SDKConfigUnit.DB_COLUMN_NAME_UPDATE_WEATHER_IIME));
                sdkConfigUnit.setUpdateTime(
                        values.getAsLong(SDKConfigUnit.DB_COLUMN_NAME_UPDATE_IIME));

                Log.d(TAG, "save time:" + sdkConfigUnit.getUpdateTime());
                result = sdkConfigUnit.saveOrUpdate();
                Log.d(TAG, "result:" + result);
                // SDK settings observers are notified whether or not the save succeeded.
                getContext().getContentResolver().notifyChange(mConfig.mSDKConfigObserverUri, null);
                // The self flag is read under the key WeatherDataUnit defines, the same key
                // updateSDKConfig writes, and must be present for the unboxing.
                boolean ismy = values.getAsBoolean(WeatherDataUnit.IS_SELF);
                if (!ismy) {
                    awakeOtherApp(getContext());
                    getContext().sendBroadcast(getSyncIntent("com.renrafen.lib.weatherdata.sync.SDKConfigManager"));
                    SDKContext.getInstance().getSDKConfig().refreshSDKConfigUnit();
                }
                // As for units, 0 is appended because no row id is reported.
                updateUri = ContentUris.withAppendedId(uri, 0);
                break;
            }
            default:
                Log.d(TAG, "uri不匹配" + uri);
                break;
        }
        return updateUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d(TAG, "deleteCityWeather:" + uri);
        // -1 is returned for unmatched URIs and when nothing was deleted; after a delete it
        // becomes the first selection argument parsed as an int, e.g. {"12"} gives 12, while a
        // non-numeric argument leaves -1.
        int result = -1;
        switch (URI_MATCHER.match(uri)) {
            case CITY_WEATHER_DELETE_CODE:
            case CITY_WEATHER_DELETE_CODE_OLD: {
                IDataSql<CityWeather> cityWeatherStorage = SDKContext.getInstance().getSDKCityWeatherStorage();
                int count = cityWeatherStorage.delete(getContext(), selection, selectionArgs);
                // The delete notification is sent only when at least one row went, with the parsed
                // id appended to the delete URI.
                if (count > 0) {
                    if (selectionArgs != null && selectionArgs.length > 0) {
                        try {
                            result = Integer.parseInt(selectionArgs[0]);
                        } catch (Exception e) {
                        }
                    }
                    getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(mConfig.mDataDeleteUri, result), null);
                }
                // The main app propagates even when no row was deleted.
                if (ContentProviderUriUtil.getInstance(getContext()).isMainApp(getContext())) {
                    LogUtil.logText("sdk_sync", "SDKContextPrivade:",uri.toString(),"delete sync");
                    awakeOtherApp(getContext());
                    getContext().sendBroadcast(getSyncIntent("com.renrafen.lib.weatherdata.sync.Data"));
                }
                break;
            }
            default:
                Log.d(TAG, "uri不匹配" + uri);
                break;

        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d(TAG, "update:" + uri);
        // -1 marks an unmatched URI; 0 marks that no row was updated.
        int result = -1;
        switch (URI_MATCHER.match(uri)) {
            case CITY_WEATHER_UPDATE_CODE: {
                // Each flag is true only when its key is present and true, so absent keys count as
                // false.
                boolean updateWeather = values.containsKey("updateweather") && values.getAsBoolean("updateweather");
                boolean updatecity = values.containsKey("updatecity") && values.getAsBoolean("updatecity");
                boolean updatecurent = values.containsKey("updatecurrent") && values.getAsBoolean("updatecurrent");
                IDataSql<CityWeather> cityWeatherStorage = SDKContext.getInstance().getSDKCityWeatherStorage();
                // The whole values set, flag keys included, goes to the storage update.
                int count = cityWeatherStorage.update(getContext(), values, selection, selectionArgs);
                // With no row changed, nothing is notified or propagated.
                if (count <= 0) {
                    result = 0;
                    break;
                }
                // -2 remains when there is no selection argument or it is not an integer.
                int cityId = -2;
                if (selectionArgs != null && selectionArgs.length > 0) {
                    try {
                        cityId = Integer.parseInt(selectionArgs[0]);
                    } catch (Exception e) {
                    }
                }
                //city or current-flag updates notify with a negative id (0 becomes -1)
                int updateId = cityId;
                // e.g. cityId 7 with updatecity notifies ".../CityWeather/update/-7", and cityId 0
                // notifies "/-1"; with updateweather alone, or no flag, the id stays 7.
                if (updatecity || updatecurent) {
                    if (cityId == 0) {
                        updateId = -1;
                    } else {
                        updateId = -cityId;
                    }
                } else if (updateWeather) {
                    updateId = cityId;
                }
                // Observers can tell a city or current-flag change from a weather change by the
                // sign of the appended id.
                getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(mConfig.mDataUpdateUri, updateId), null);
                // As with insert and delete, only the main app wakes the others and broadcasts the
                // data sync action.
                if (ContentProviderUriUtil.getInstance(getContext()).isMainApp(getContext())) {
                    LogUtil.logText("sdk_sync", "SDKContextPrivade:",uri.toString(),"update sync");
                    awakeOtherApp(getContext());
                    getContext().sendBroadcast(getSyncIntent("com.renrafen.lib.weatherdata.sync.Data"));
                }
                // The parsed city id is returned instead of the row count; updateCityWeather
                // compares it with the id it sent to decide success.
                result = cityId;
                break;
            }
            default:
                Log.d(TAG, "uri不匹配" + uri);
                break;
        }
        return result;
    }

    /**
     * Wakes each app in ContentProviderUriUtil's list by querying its wake-up URI; the list can
     * include this app's own package.
     */
    private void awakeOtherApp(Context context) {
        ContentProviderHelper helper = new ContentProviderHelper(context);
        helper.awakeOther(context);
    }

    /**
     * Each sync broadcast carries this app's group id so receivers can match it;
     * FLAG_INCLUDE_STOPPED_PACKAGES lets it reach apps in the stopped state, which Android
     * otherwise skips.
     */
    public Intent getSyncIntent(String action) {
        Intent intent = new Intent(action);
        LogUtil.log(getContext(), SDKContentProvider.class, "getSyncIntent","FLAG_INCLUDE_STOPPED_PACKAGES");
        intent.putExtra("groupId", SDKContext.getInstance().getSDKSyncManager()
                .getGroupId(getContext()));
        // setFlags replaces any flags the intent had, leaving exactly this one.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return intent;
    }

    /**
     * Reshapes the storage cursor into a fixed six-column cursor; an empty result gives null
     * instead of an empty cursor.
     */
    private Cursor convertLockerCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            return null;
        }
        // "citydatares" and "weatherdatares" are filled from the same values as "citydata" and
        // "weatherdata", so readers of either column name get identical data.
        String[] columns = new String[]{"cityid", "citydata", "citydatares", "weatherdata", "weatherdatares", "iscurrent"};
        MatrixCursor newCursor = new MatrixCursor(columns);
        do {
            int cityId = cursor.getInt(cursor.getColumnIndex("cityid"));
            String cityData = cursor.getString(cursor.getColumnIndex("citydata"));
            String weatherData = cursor.getString(cursor.getColumnIndex("weatherdata"));
            int isCurrent = cursor.getInt(cursor.getColumnIndex("iscurrent"));
            newCursor.addRow(new Object[]{cityId, cityData, cityData, weatherData, weatherData, isCurrent});
        }
        while (cursor.moveToNext());
        // The source cursor is closed once copied; the caller owns the returned MatrixCursor.
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return newCursor;
    }

    /**
     * Collapses the unit table into exactly one row; a null input gives null, but an empty table
     * still gives a row.
     */
    private Cursor convertConfigCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] columns = new String[]{
                WeatherDataUnit.DB_COLUMN_NAME_SPEED,
                WeatherDataUnit.DB_COLUMN_NAME_SPEED_OLD,
                WeatherDataUnit.DB_COLUMN_NAME_TEMP,
                WeatherDataUnit.DB_COLUMN_NAME_TEMP_OLD,
                WeatherDataUnit.DB_COLUMN_NAME_DISTANCE,
                WeatherDataUnit.DB_COLUMN_NAME_DISTANCE_OLD,
                WeatherDataUnit.DB_COLUMN_NAME_PRES,
                WeatherDataUnit.DB_COLUMN_NAME_PRES_OLD,
                WeatherDataUnit.DB_COLUMN_NAME_PREC,
                WeatherDataUnit.DB_COLUMN_NAME_PREC_OLD,
                WeatherDataUnit.DB_COLUMN_NAME_CLOCK_24,
                WeatherDataUnit.DB_COLUMN_NAME_CLOCK_24_OLD,
                WeatherDataUnit.DB_COLUMN_NAME_UPDATE_TIME};

        // Defaults give the row for an empty table: six empty strings and update time 0.
        MatrixCursor newCursor = new MatrixCursor(columns);
        String speed = "";
        String temp = "";
        String distance = "";
        String pres = "";
        String prec = "";
        String clock = "";
        long updateTime = 0;
        // Every row is read but each pass overwrites the previous one, so with two stored rows the
        // second row's values are returned.
        if (cursor.moveToFirst()) {
            do {
                speed = cursor.getString(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_SPEED));
                temp = cursor.getString(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_TEMP));
                distance = cursor.getString(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_DISTANCE));
                pres = cursor.getString(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_PRES));
                prec = cursor.getString(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_PREC));
                clock = cursor.getString(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_CLOCK_24));
                updateTime = cursor.getLong(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_UPDATE_TIME));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        // Each unit value is written twice, under the new and old column names, in the same order
        // as the columns array.
        newCursor.addRow(new Object[]{speed, speed,
                temp, temp,
                distance, distance,
                pres, pres,
                prec, prec,
                clock, clock, updateTime});
        return newCursor;
    }

    /**
     * Holds one URI set per app: this app's own, the main app's, and one for each synced app, all
     * built from package names.
     */
    public static class ContentProviderUriUtil {
        /**
         * volatile with the double-checked lock in getInstance ensures that a thread reading a
         * non-null instance sees it fully constructed.
         */
        private volatile static ContentProviderUriUtil mInstance = null;
        /**
         * Rebuilt by every reset call, so getMainContentProviderConfig returns the latest main
         * app.
         */
        private ContentProviderConfig mMainConfig;
        /**
         * Cleared and refilled by reset; handed out only as copies.
         */
        private List<ContentProviderConfig> mAllConfigs = new ArrayList<>();
        /**
         * Fixed at construction from this app's own sync info and never replaced.
         */
        private ContentProviderConfig mConfig;

        /**
         * Only the first call's context is used; later calls return the existing instance whatever
         * context they pass.
         */
        public static ContentProviderUriUtil getInstance(Context context) {
            if (mInstance == null) {
                synchronized (ContentProviderUriUtil.class) {
                    if (mInstance == null) {
                        mInstance = new ContentProviderUriUtil(context);
                    }
                }
            }
            return mInstance;
        }

        /**
         * The own config is set first, then reset fills the main and all-app configs.
         */
        private ContentProviderUriUtil(Context context) {
            String id = SDKContext.getInstance().getSDKSyncManager().getMeSyncInfo(context).packageName;
            mConfig = new ContentProviderConfig(id);
            reset(context);
        }

        /**
         * True only when the main config's app id equals the own app id, compared with
         * TextUtils.equals; a null config on either side gives false.
         */
        public boolean isMainApp(Context context) {
            boolean result = false;
            LogUtil.logText("sdk_sync", "isMainApp", mConfig.toString(), mMainConfig.toString());
            if (mConfig != null && mMainConfig != null) {
                LogUtil.logText("sdk_sync", "isMainApp result", TextUtils.equals(mMainConfig.mAppid, mConfig.mAppid) + "");
                result = TextUtils.equals(mMainConfig.mAppid, mConfig.mAppid);
            } else {
                LogUtil.logText("sdk_sync", "isMainApp result", "false");
            }
            return result;
        }


        public ContentProviderConfig getOwnContentProviderConfig() {
            return mConfig;
        }

        public ContentProviderConfig getMainContentProviderConfig() {
            return mMainConfig;
        }

        /**
         * A copy is returned so callers can iterate while reset clears and refills the list.
         */
        public List<ContentProviderConfig> getAllContentProviderConfig() {
            return new ArrayList<>(mAllConfigs);
        }

        /**
         * The main app is taken from the main sync info; when there is none, this context's
         * package name is used, so the app then treats itself as main.
         */
        synchronized public void reset(Context context) {
            SDKSyncInfo mainSyncInfo = SDKContext.getInstance().getSDKSyncManager().getMainSyncInfo(context);
            String mainID = "";
            if (mainSyncInfo != null) {
                mainID = mainSyncInfo.packageName;
            } else {
                mainID = context.getPackageName();
            }
            mMainConfig = new ContentProviderConfig(mainID);
            List<SDKSyncInfo> allSyncInfo = SDKContext.getInstance()
                    .getSDKSyncManager().getAllSyncInfo(context);
            mAllConfigs.clear();
            // With no sync info, the list stays empty and awakeOther queries nothing.
            if (allSyncInfo == null || allSyncInfo.size() == 0) {
                return;
            }
            for (SDKSyncInfo item : allSyncInfo) {
                ContentProviderConfig config = new ContentProviderConfig(item.packageName);
                mAllConfigs.add(config);
            }
        }

        public static class ContentProviderConfig {
            private String mAppid;
            public String mAuthority;
            public Uri mContentUri;
            public Uri mDataQueryUri;
            public Uri mDataInsertUri;
            public Uri mDataDeleteUri;
            public Uri mDataUpdateUri;
            /**
             * Notification URIs from insert, update and delete sit below this path, so an observer
             * registered here with descendants enabled receives all of them.
             */
            public Uri mDataObserverUri;

            public Uri mUnitConfigQueryUri;
            public Uri mUnitConfigUpdateUri;
            /**
             * The exact URI that insert notifies after a unit write.
             */
            public Uri mUnitConfigObserverUri;

            public Uri mSDKConfigQueryUri;
            public Uri mSDKConfigUpdateUri;
            public Uri mSDKConfigObserverUri;

            /**
             * Points at a separate provider, "<package>.AwakeContentProvider", not at this one.
             */
            public Uri mAwakeUri;

            public ContentProviderConfig(String appid) {
                mAppid = appid;
                mAuthority = mAppid + ".SDKContentProvider";
                Log.d("ContentProviderConfig", "----mAuthority---- " + mAuthority);
                mContentUri = Uri.parse("content://" + mAuthority + "/");
                mDataQueryUri = Uri.parse("content://" + mAuthority + "/" + DATA_QUERY);
                mDataInsertUri = Uri.parse("content://" + mAuthority + "/" + DATA_INSERT);
                mDataDeleteUri = Uri.parse("content://" + mAuthority + "/" + DATA_DELETE);
                mDataUpdateUri = Uri.parse("content://" + mAuthority + "/" + DATA_UPDATE);
                mDataObserverUri = Uri.parse("content://" + mAuthority + "/" + DATA);
                mUnitConfigQueryUri = Uri.parse("content://" + mAuthority + "/" + UNIT_CONFIG_QUERY);
                mUnitConfigUpdateUri = Uri.parse("content://" + mAuthority + "/" + UNIT_CONFIG_UPDATE);
                mUnitConfigObserverUri = Uri.parse("content://" + mAuthority + "/" + UNIT_CONFIG);
                mSDKConfigQueryUri = Uri.parse("content://" + mAuthority + "/" + SDK_CONFIG_QUERY);
                mSDKConfigUpdateUri = Uri.parse("content://" + mAuthority + "/" + SDK_CONFIG_UPDATE);
                mSDKConfigObserverUri = Uri.parse("content://" + mAuthority + "/" + SDK_CONFIG);
                mAwakeUri = Uri.parse("content://" + mAppid + AWAKE);
            }

            /**
             * Two configs are equal when their app ids are equal (both null counts as equal); the
             * URIs are not compared.
             */
            @Override
            public boolean equals(Object obj) {
                if (obj != null && obj instanceof ContentProviderConfig) {
                    ContentProviderConfig config = (ContentProviderConfig) obj;
                    return TextUtils.equals(config.mAppid, mAppid);
                }
                return false;
            }


            /**
             * Returns the app id, which is what the sync logs print.
             */
            @Override
            public String toString() {
                return mAppid;
            }
        }
    }

    /**
     * Client-side operations for one app; every call goes through ContentResolver to a provider
     * chosen by getContentProvider, so it works the same whether the target is this process or
     * another app.
     */
    public static class ContentProviderHelper {


        public ContentProviderHelper(Context context) {
        }

        /**
         * Querying a provider makes Android start the process that hosts it, which is how each
         * listed app is woken; the returned cursors are not used.
         */
        public void awakeOther(Context context) {
            List<ContentProviderUriUtil.ContentProviderConfig> allConfigs =
                    ContentProviderUriUtil.getInstance(context).getAllContentProviderConfig();
            for (ContentProviderUriUtil.ContentProviderConfig item : allConfigs) {
                if (item != null) {
                    ContentResolver contentResolver = context.getContentResolver();
                    contentResolver.query(item.mAwakeUri, null, null, null, null);
                }
            }
        }

        /**
         * Inserts through the chosen provider, reads the new id back from the returned URI and
         * re-reads that record; gives null for a null input, a null URI, a negative id or an
         * IllegalArgumentException from the resolver.
         */
        public CityWeather addCityWeather(Context context, CityWeather cityWeather,
                                          boolean updateCityWeather) {
            CityWeather tempCityWeather = null;
            if (cityWeather != null) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                CityWeatherMiddleware middleware = new CityWeatherMiddleware(context, cityWeather);
                // -1 is only a placeholder; the real id comes back in the URI that insert returns.
                values.put("cityid", -1);
                values.put("citydata", middleware.cityData);
                values.put("weatherdata", middleware.weatherData);
                values.put("iscurrent", middleware.isCurrent);
                // Makes the provider also send an update notification for the new city.
                values.put("updateweather", updateCityWeather);
                try {
                    Uri uri = resolver.insert(getContentProvider(context, true).mDataInsertUri, values);
                    if(uri != null) {
                        int cityId = (int) ContentUris.parseId(uri);
                        if (cityId >= 0) {
                            tempCityWeather = findCityWeatherByCityID(context, cityId);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            return tempCityWeather;
        }

        /**
         * Sends the record with its three flags and selects it by cityid; the record re-read after
         * the update is returned, or null when the check below fails.
         */
        public CityWeather updateCityWeather(Context context, CityWeather cityWeather,
                                             boolean updateCityInfo, boolean updateWeather, boolean updateisCurrent) {
            CityWeather tempCityWeather = null;
            if (cityWeather != null) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                CityWeatherMiddleware middleware = new CityWeatherMiddleware(context, cityWeather);
                values.put("cityid", middleware.cityId);
                values.put("citydata", middleware.cityData);
                values.put("weatherdata", middleware.weatherData);
                values.put("iscurrent", middleware.isCurrent);
                values.put("updatecity", updateCityInfo);
                values.put("updateweather", updateWeather);
                values.put("updatecurrent", updateisCurrent);
                try {
                    // The single selection argument is the city id, which is what the provider
                    // parses into its return value and notification id.
                    int result = resolver.update(getContentProvider(context, true).mDataUpdateUri, values, "cityid= ? ", new String[]{middleware.cityId + ""});
                    // With cityId 5, success needs the provider to return 5; an unmatched URI
                    // returns -1 and fails the check.
                    if (result >= 0 && result == middleware.cityId) {
                        tempCityWeather = findCityWeatherByCityID(context, result);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            return tempCityWeather;
        }

        public CityWeather deleteCityWeather(Context context, CityWeather deleteCity) {
            CityWeather tempCityWeather = null;
            ContentResolver resolver = context.getContentResolver();
            try {
                // The deleted entry is read before the delete, which answers its id (or -1).
                CityWeather stored = findCityWeatherByCityID(context, deleteCity.cityId);
                // A non-negative result means rows were removed and the first selection argument
                // parsed as an id; -1 returns null.
                int result = resolver.delete(getContentProvider(context, true).mDataDeleteUri, "cityid = ? ", new String[]{deleteCity.cityId + ""});
                if (result >= 0) {
                    tempCityWeather = stored;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return tempCityWeather;
        }

        /**
         * The first row flagged current, or null when none is.
         */
        public CityWeather findCurrentCityWeather(Context context) {
            List<CityWeather> cityWeathers = findAllCityWeathers(context, true);
            if (cityWeathers == null || cityWeathers.size() <= 0) {
                return null;
            } else {
                return cityWeathers.get(0);
            }
        }

        /**
         * Clears the current flag on every other current city and sets it on the given one,
         * writing each change with updatecity and updatecurrent set; returns false when the given
         * city is already among the current ones.
         */
        public boolean setCurrentCityWeather(Context context, CityWeather city) {
            boolean result = false;
            if (city != null) {
                List<CityWeather> cityWeathers = findAllCityWeathers(context, true);
                // The stored copy replaces the argument when found, so the write below carries the
                // stored city and weather data.
                CityWeather currentCity = findCityWeatherByCityID(context, city.cityId);
                if(currentCity!=null){
                    city = currentCity;
                }
                if (cityWeathers != null && cityWeathers.size() >= 0) {
                    for (CityWeather item : cityWeathers) {
                        if (!city.equals(item)) {
                            item.isCurrent = false;
                            updateCityWeather(context, item, true, false, true);
                        } else {
                            // Returns false as soon as the target is met in the list; the items
                            // met before it have already been updated.
                            return result;
                        }
                    }
                }
                city.isCurrent = true;
                updateCityWeather(context, city, true, false, true);
                result = true;
            }
            return result;
        }

        /**
         * City id 0 is looked up; when absent an empty CityWeather built from null is returned, so
         * the result is never null.
         */
        public CityWeather findLocationCityWeather(Context context) {
            CityWeather cityWeather = findCityWeatherByCityID(context, 0);
            if (cityWeather == null) {
                cityWeather = new CityWeather(null);
            }
            return cityWeather;
        }

        /**
         * First matching row, or null when none.
         */
        public CityWeather findCityWeatherByCityID(Context context, int cityID) {
            List<CityWeather> cityWeathers = findAllCityWeathers(context, cityID);

            if (cityWeathers != null && cityWeathers.size() > 0) {
                return cityWeathers.get(0);
            }
            return null;
        }

        public List<CityWeather> findAllCityWeathers(Context context) {
            // A negative id means no selection, so every row is returned.
            return findAllCityWeathers(context, -1);
        }

        private List<CityWeather> findAllCityWeathers(Context context, int cityID) {
            // Negative ids drop the filter; e.g. 3 gives selection "cityid= ? " with argument "3".
            String selection = cityID < 0 ? null : "cityid= ? ";
            String[] selectionArgs = cityID < 0 ? null : new String[]{"" + cityID};
            return findAllCityWeathersByKeyValue(context, selection, selectionArgs);
        }

        private List<CityWeather> findAllCityWeathers(Context context, boolean current) {
            // The current flag is matched as stored integers, 1 for true and 0 for false.
            return findAllCityWeathersByKeyValue(context, "iscurrent= ? ", new String[]{"" + (current ? 1 : 0)});
        }

        private List<CityWeather> findAllCityWeathersByKeyValue(Context context, @Nullable String selection, @Nullable String[] selectionArgs) {
            List<CityWeather> cityWeathers;
            // Tries the preferred provider first; a null cursor, e.g. from an unreachable
            // provider, makes it repeat the query on this app's own provider.
            Uri queryUri = getContentProvider(context, true).mDataQueryUri;
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(queryUri, null, selection, selectionArgs, null);
            if (cursor == null) {
                //查询失败时使用自己的contentprovider
                queryUri = ContentProviderUriUtil.getInstance(context).getOwnContentProviderConfig().mDataQueryUri;
                cursor = resolver.query(queryUri, null, selection, selectionArgs, null);
            }
            // Conversion of the cursor into CityWeather objects is left to CityWeatherDB.
            cityWeathers = CityWeatherDB.getInstance(context).cursor2List(context, cursor);
            return cityWeathers;
        }

        /**
         * my true writes to this app's own provider (getContentProvider with false) and the
         * provider keeps the write local; my false goes to the main provider and IS_SELF false
         * makes it propagate.
         */
        public void updateUnitConfig(Context context, WeatherDataUnit weatherDataUnit, boolean my) {
            Uri uri = getContentProvider(context, !my).mUnitConfigUpdateUri;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(WeatherDataUnit.DB_COLUMN_NAME_CLOCK_24, weatherDataUnit.getClock());
            values.put(WeatherDataUnit.DB_COLUMN_NAME_DISTANCE, weatherDataUnit.getDistance());
            values.put(WeatherDataUnit.DB_COLUMN_NAME_PREC, weatherDataUnit.getPrec());
            values.put(WeatherDataUnit.DB_COLUMN_NAME_PRES, weatherDataUnit.getPres());
            values.put(WeatherDataUnit.DB_COLUMN_NAME_SPEED, weatherDataUnit.getSpeed());
            values.put(WeatherDataUnit.DB_COLUMN_NAME_TEMP, weatherDataUnit.getTemp());
            values.put(WeatherDataUnit.DB_COLUMN_NAME_UPDATE_TIME, weatherDataUnit.getUpdateTime());
            values.put(WeatherDataUnit.IS_SELF, my);
            resolver.insert(uri, values);
        }

        /**
         * Returns a default WeatherDataUnit when the cursor is null or empty; otherwise its fields
         * come from the first row, and the cursor is always closed here.
         */
        public WeatherDataUnit getUnitConfig(Context context) {
            Uri uri = getContentProvider(context, true).mUnitConfigQueryUri;
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, null, null, null, null);
            WeatherDataUnit weatherDataUnit = new WeatherDataUnit();
            if (cursor != null && cursor.moveToFirst()) {
                weatherDataUnit.setSpeed(cursor.getString(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_SPEED)));
                weatherDataUnit.setTemp(cursor.getString(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_TEMP)));
                weatherDataUnit.setDistance(cursor.getString(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_DISTANCE)));
                weatherDataUnit.setPres(cursor.getString(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_PRES)));
                weatherDataUnit.setPrec(cursor.getString(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_PREC)));
                weatherDataUnit.setClock(cursor.getString(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_CLOCK_24)));
                weatherDataUnit.setUpdateTime(cursor.getLong(cursor.getColumnIndex(WeatherDataUnit.DB_COLUMN_NAME_UPDATE_TIME)));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return weatherDataUnit;
        }

        /**
         * Same routing as updateUnitConfig: my picks the own provider, otherwise the main one, and
         * the flag travels under the IS_SELF key.
         */
        public void updateSDKConfig(Context context, SDKConfigUnit sdkConfigUnitunit, boolean my) {
            Uri uri = getContentProvider(context, !my).mSDKConfigUpdateUri;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(SDKConfigUnit.DB_COLUMN_NAME_AOTU_LOCATION_TIME,
                    sdkConfigUnitunit.getAutoLocationTime());
            values.put(SDKConfigUnit.DB_COLUMN_NAME_UPDATE_WEATHER_IIME,
                    sdkConfigUnitunit.getUpdateWeatherTime());
            values.put(SDKConfigUnit.DB_COLUMN_NAME_UPDATE_IIME,
                    sdkConfigUnitunit.getUpdateTime());
            values.put(WeatherDataUnit.IS_SELF, my);
            resolver.insert(uri, values);
        }

        /**
         * Reads the first row of the preferred provider's SDK settings; a null or empty cursor
         * gives a default SDKConfigUnit.
         */
        public SDKConfigUnit getSDKConfig(Context context) {
            Uri uri = getContentProvider(context, true).mSDKConfigQueryUri;
            Log.d("ContentProviderHelper", "------uri---- " + uri.toString());
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, null, null, null, null);
            SDKConfigUnit sdkConfigUnitunit = new SDKConfigUnit();
            if (cursor != null && cursor.moveToFirst()) {
                sdkConfigUnitunit.setAutoLocationTime(
                        cursor.getLong(cursor.getColumnIndex(SDKConfigUnit.DB_COLUMN_NAME_AOTU_LOCATION_TIME)));
                sdkConfigUnitunit.setUpdateWeatherTime(
                        cursor.getLong(cursor.getColumnIndex(SDKConfigUnit.DB_COLUMN_NAME_UPDATE_WEATHER_IIME)));
                sdkConfigUnitunit.setUpdateTime(
                        cursor.getLong(cursor.getColumnIndex(SDKConfigUnit.DB_COLUMN_NAME_UPDATE_IIME)));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return sdkConfigUnitunit;
        }

        /**
         * my false returns the own config directly; my true probes the main app's unit query and,
         * on a null cursor, resets the main app and probes the new main, then settles on the own
         * config if that fails too.
         */
        private ContentProviderUriUtil.ContentProviderConfig getContentProvider(Context context, boolean my) {
            ContentProviderUriUtil.ContentProviderConfig providerConfig;
            if (!my) {  //使用自己的contentprovider
                providerConfig = ContentProviderUriUtil.getInstance(context).getOwnContentProviderConfig();
            } else {
                //优先使用主应用的，如果读取不到就使用自己的
                providerConfig = ContentProviderUriUtil.getInstance(context).getMainContentProviderConfig();
                ContentResolver resolver = context.getContentResolver();
                // ContentResolver.query returns null when the provider cannot be reached, and this
                // provider's query returns null when its database is closed; both count as
                // failure.
                Cursor cursor = resolver.query(providerConfig.mUnitConfigQueryUri, null, null, null, null);
                if (cursor == null) {
                    SDKContext.getInstance().resetMainApp();
                    providerConfig = ContentProviderUriUtil.getInstance(context).getMainContentProviderConfig();
                    cursor = resolver.query(providerConfig.mUnitConfigQueryUri, null, null, null, null);
                    if (cursor == null) {
                        providerConfig = ContentProviderUriUtil.getInstance(context).getOwnContentProviderConfig();
                    }
                }
                // The probe cursor is only a liveness check and is closed before returning.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return providerConfig;
        }
    }
}
