/*
 * Writes test-log events to a local SQLite table and, when enabled, to a floating overlay, based
 * on per-package flags read from a separate config database. Every public entry point follows the
 * same order: read the config once, then, only if auto-test is on, run the one-time setup and save
 * the event. The static fields logDbHelper, DBNAME and isOpenAutoTest are shared by every
 * instance. The flags only ever change from false to true.
 */
package com.renrafen.lib.autotestlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.renrafen.lib.autotestlib.db.DatabaseUtils;
import com.renrafen.lib.autotestlib.db.LogDbHelper;
import com.renrafen.lib.autotestlib.logfloat.FloatManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

@Keep
public class AutoTestMangerImpl extends AutoTestManger {
	
	public static LogDbHelper logDbHelper;
	public static String DBNAME;
	private FloatManager floatManager;
	private boolean haveInit = false;
	private boolean haveInitTestConfig = false;
	public static boolean isOpenAutoTest = false;
	private boolean isShowFloatView = false;
	public final static SimpleDateFormat ymdhhmmss = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
	
	/**
	 * Looks up the rows for this app's package name; any row with opentest or openfloatview equal
	 * to 1 turns the matching flag on. If the config file is absent, openDataBase returns null and
	 * both flags stay false. Exceptions are printed and swallowed.
	 */
	private void getTestConfig(Context context) {
		try {
			SQLiteDatabase sqLiteDatabase = DatabaseUtils.openDataBase();
			if (sqLiteDatabase != null) {
				Cursor cursor = sqLiteDatabase.rawQuery("select * from AmberAppInfo where packageName=?", new String[] {context.getPackageName()});
				if (cursor.moveToFirst()) {
					do {
						int open_autotest = cursor.getInt(cursor.getColumnIndex("opentest"));
						int open_floatview = cursor.getInt(cursor.getColumnIndex("openfloatview"));
						if (open_autotest == 1) {
							isOpenAutoTest = true;
						}
						if (open_floatview == 1) {
							isShowFloatView = true;
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs once per instance. It relies on isShowFloatView already being set by getTestConfig, so
	 * it must be called after the config is read. If overlay permission is missing, it opens the
	 * system settings screen rather than failing.
	 */
	private void initAutoTest(Context context) {
		if (!haveInit) {
			initDataBase(context);
			haveInit = true;
			if (isShowFloatView) {
				floatManager = new FloatManager(context);
				if (!FloatManager.canDrawOverlayViews(context)) {
					FloatManager.applyCommonPermission(context);
				}
			}
		}
		
	}
	
	/**
	 * DBNAME is static and kept if already set, so a path assigned before the first event takes
	 * precedence over the default under the app's external files directory.
	 */
	private void initDataBase(Context context) {
		if (TextUtils.isEmpty(DBNAME)) {
			DBNAME = context.getExternalFilesDir("") + "/databases/LogBean.db";
		}
		logDbHelper = new LogDbHelper(context, DBNAME);
	}
	
	/**
	 * Builds the value as key=value pairs joined by "&", then appends the time. For example, {a=1,
	 * b=2} at time T gives "a=1&b=2&time=T" (map iteration order decides the pair order). A null
	 * map gives an empty string with no time part.
	 */
	private void onSaveLogData(Context context, String event, Map<String, String> map, boolean isTestOnly) {
		LogBean logBean = new LogBean();
		logBean.setEventName(event);
		String time = ymdhhmmss.format(new Date(System.currentTimeMillis()));
		StringBuffer sb = new StringBuffer();
		if (map != null) {
			for (String key : map.keySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(key + "=" + map.get(key));
			}
			sb.append("&time=" + time);
		}
		logBean.setEventValute(sb.toString());
		logBean.setTime(time);
		
		// Test-only events are stored but never shown in the overlay.
		if (!isTestOnly && isShowFloatView) {
			if (floatManager == null) {
				floatManager = new FloatManager(context);
			}
			floatManager.createOrUpdateView(context, logBean);
		}
		if (logDbHelper == null) {
			initDataBase(context);
		}
		// Opens the writable database and closes it again on every call, so each event costs one
		// open and one close.
		SQLiteDatabase db = logDbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(LogBean.COLUMN_NAME_EVENTNAME, "" + event);
		values.put(LogBean.COLUMN_NAME_EVENTVALUE, "" + sb.toString());
		values.put(LogBean.COLUMN_NAME_TIME, "" + time);
		db.insert(LogBean.COLUMN_TABLE_NAME, null, values);
		db.close();
	}
	
	@Override
	public void onSaveTestLogOnly(Context context, String event) {
		// The flag is set even if the read failed, so this instance does not retry the config.
		if (!haveInitTestConfig) {
			getTestConfig(context);
			haveInitTestConfig = true;
		}
		if (isOpenAutoTest) {
			initAutoTest(context);
			onSaveLogData(context, event, null, true);
		}
	}
	
	/**
	 * Differs from the one-argument form only in passing properties into the stored value.
	 */
	@Override
	public void onSaveTestLogOnly(Context context, String event, Map<String, String> properties) {
		if (!haveInitTestConfig) {
			getTestConfig(context);
			haveInitTestConfig = true;
		}
		if (isOpenAutoTest) {
			initAutoTest(context);
			onSaveLogData(context, event, properties, true);
		}
	}
	
	@Override
	public void onSetAutoTestLog(Context context, String event) {
		if (!haveInitTestConfig) {
			getTestConfig(context);
			haveInitTestConfig = true;
		}
		if (isOpenAutoTest) {
			initAutoTest(context);
			onSaveLogData(context, event, null, false);
		}
	}
	
	@Override
	protected void onSetAutoTestLog(Context context, String event, Map<String, String> properties) {
		if (!haveInitTestConfig) {
			getTestConfig(context);
			haveInitTestConfig = true;
		}
		if (isOpenAutoTest) {
			initAutoTest(context);
			onSaveLogData(context, event, properties, false);
		}
	}
}
