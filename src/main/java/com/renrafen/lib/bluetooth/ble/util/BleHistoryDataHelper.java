/*
 * Stores temperature and humidity history, received from a device as hex text, in the SQLite table
 * bluetooth_table and reads it back. saveDataToDb checks the text length. parseData turns each
 * 6-character record into a model stamped at 15-minute steps from baseTime, and the models are
 * upserted per device and time inside one transaction. getHourDataFromDb reads the earliest record
 * in each of the last 24 hours, and getDayDataFromDb averages each of the last 30 local days, both
 * oldest first. All methods are static and share the database from
 * BleSQLiteOpenHelper.getInstance().
 */
package com.renrafen.lib.bluetooth.ble.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renrafen.lib.bluetooth.ble.model.BleDayHistoryModel;
import com.renrafen.lib.bluetooth.ble.model.BleHistoryModel;
import com.renrafen.lib.bluetooth.ble.model.BleHourHistoryModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Ble历史数据存储的帮助类
 *
 * 从设备拿到的数据，存入数据库
 */
public class BleHistoryDataHelper {

    /**
     * One hour in milliseconds, 3,600,000; used to floor the current time to an hour boundary and
     * to step between hourly windows.
     */
    private static final long ONE_HOUR = 60 * 60 * 1000;
    /**
     * One day in milliseconds, 86,400,000; subtracted from today's start to step back through the
     * 30 daily windows.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * Returns true only if the whole batch commits. An empty address, or data whose length is not
     * divisible by 6, returns false before the database is touched; an empty data string passes
     * the check, writes nothing and returns true.
     */
    public static boolean saveDataToDb(String address,long baseTime,String data){
        if(TextUtils.isEmpty(address)){
            return false;
        }

        if(!dataIsCorrect(data)){
            return false;
        }

        // Parsing runs outside the try block, so a non-hex character makes Integer.valueOf throw
        // NumberFormatException out of this method instead of returning false.
        List<BleHistoryModel> models = parseData(baseTime,data);

        BleSQLiteOpenHelper openHelper = BleSQLiteOpenHelper.getInstance();
        SQLiteDatabase helper = openHelper.getWritableDatabase();
        // All rows go in one transaction: if any update or insert throws, endTransaction in
        // finally rolls the whole batch back.
        helper.beginTransaction();
        try {
            for (BleHistoryModel model : models) {
                ContentValues values = new ContentValues();
                values.put("device_name",address);
                values.put("history_time",model.getTime());
                values.put("history_temp",model.getTemp());
                values.put("history_hum",model.getHum());
                // Upsert keyed on device and timestamp: a record whose time already exists for
                // this device overwrites its temperature and humidity, and a new row is inserted
                // only when no row matched, so sending the same data again does not duplicate
                // rows.
                int rowAffect = helper.update("bluetooth_table",values,"device_name=? and history_time=?",
                        new String[]{address, model.getTime()+""});
                if(rowAffect<=0) {
                    helper.insert("bluetooth_table", null, values);
                }
            }
            // Marks the transaction for commit; the return below still runs the finally block,
            // where endTransaction actually commits.
            helper.setTransactionSuccessful();
            Logger.log("插入数据成功");
            return true;
        }catch(Exception e){
            Logger.log("插入数据异常");
            e.printStackTrace();
        }finally{
            helper.endTransaction();
        }
        return false;
    }

    /**
     * 校验数据是否合法，一条有效数据是6个字符的16进制
     *
     * 例如： 016431FECC31
     */
    private static boolean dataIsCorrect(String data){
        // Only the length is checked here; the characters themselves are checked when parseData
        // converts them.
        if(data.length() % 6 == 0){
            return true;
        }
        return false;
    }

    /**
     * 转换为可用数据
     *
     * 016431 fecc31
     */
    private static List<BleHistoryModel> parseData(long baseTime,String data){
        List<BleHistoryModel> models = new ArrayList<>();
        BleHistoryModel model;
        String oneHistoryData;
        // Each 6-character record splits into a 3-hex-digit temperature, offset by 500, and a
        // 3-hex-digit humidity. For example, "2A31F4" gives 0x2A3 = 675, so temperature 175, and
        // 0x1F4 = 500 for humidity.
        for(int i = 0 ;i<data.length();i+=6){
            model = new BleHistoryModel();

            //温度
            oneHistoryData = data.substring(i,i+3);
            int tem = Integer.valueOf(oneHistoryData,16) - 500;

            //湿度
            oneHistoryData = data.substring(i+3,i+6);
            int hum = Integer.valueOf(oneHistoryData,16);
            model.setTemp(tem);
            model.setHum(hum);

            // Records are 15 minutes apart: the third record (i = 12, position 2) is stamped
            // baseTime + 1,800,000 ms.
            int position = i/6;
            model.setTime(baseTime + 15 * 60 * 1000L * position);

            models.add(model);
        }
        return models;
    }

    /**
     * 从数据库拿到最近24小时的数据
     */
    public static List<BleHourHistoryModel> getHourDataFromDb(String deviceName){
        // Returns null for an empty name, but on a query failure it returns an empty or partial
        // list, since the catch hands back whatever was collected.
        if(TextUtils.isEmpty(deviceName)){
            return null;
        }
        List<BleHourHistoryModel> models = new ArrayList<>();

        BleSQLiteOpenHelper openHelper = BleSQLiteOpenHelper.getInstance();
        SQLiteDatabase helper = openHelper.getWritableDatabase();
        long curTime = System.currentTimeMillis();
        // Floors now to a whole multiple of an hour since the epoch; with a whole-hour zone
        // offset, 10:47:12 becomes 10:00:00. That hour is the last of the 24 windows.
        long beginTime = curTime - curTime % ONE_HOUR;

        try {
            // i runs from 23 down to 0, so windows are added oldest first and the list ends with
            // the current hour.
            for(int i = 23; i >=0 ; i--){
                long hourStartTime = beginTime - i * ONE_HOUR;
                long hourEndTime = hourStartTime + ONE_HOUR;
                // Ordered by history_time with limit 1, so each hour yields at most its earliest
                // record rather than an average. Hours with no record add nothing, so the list can
                // hold fewer than 24 entries. Both bounds are inclusive, so a record exactly on an
                // hour boundary can appear in two windows.
                Cursor cursor = helper.query("bluetooth_table", null, "device_name=? and history_time>=? and history_time<=?",
                        new String[]{deviceName,hourStartTime+"",hourEndTime+""}, null,null, "history_time","1");
                while (cursor.moveToNext()) {
                    //小时的温度和湿度
                    BleHourHistoryModel hourModel = new BleHourHistoryModel();
                    hourModel.setHourTime(hourStartTime);
                    hourModel.setHourTemp(cursor.getInt(cursor.getColumnIndex("history_temp")));
                    hourModel.setHourHum(cursor.getInt(cursor.getColumnIndex("history_hum")));
                    models.add(hourModel);
                }
                cursor.close();
            }
            Logger.log("从数据库读取小时数据成功");
            return models;
        }catch(Exception e){
            e.printStackTrace();
            Logger.log("从数据库读取小时数据异常");
            return models;
        }
    }

    /**
     * Returns one entry per day for the 30 local days ending today, oldest first, each holding
     * that day's average temperature and humidity. Returns null for an empty name, and the list
     * collected so far on failure.
     */
    public static List<BleDayHistoryModel> getDayDataFromDb(String deviceName){
        if(TextUtils.isEmpty(deviceName)){
            return null;
        }
        List<BleDayHistoryModel> models = new ArrayList<>();

        BleSQLiteOpenHelper openHelper = BleSQLiteOpenHelper.getInstance();
        SQLiteDatabase helper = openHelper.getWritableDatabase();

        long curTime = System.currentTimeMillis();
        // Start of today in the default time zone; each window steps back whole days of 86,400,000
        // ms from it.
        long dayTime = getDayStartTime(curTime);
        try {
            for(int i=29;i>=0;i--){
                long dayStartTime = dayTime - i * ONE_DAY;
                long dayEndTime = dayStartTime + ONE_DAY;

                // The avg aggregates collapse each day's matching rows into a single row, so the
                // loop body runs once per day; the averages are read with getInt, so any fraction
                // is lost.
                Cursor cursor = helper.query("bluetooth_table", new String[]{"avg(history_temp)", "avg(history_hum)"}, "device_name=? and history_time>=? and history_time<=?",
                        new String[]{deviceName, dayStartTime + "", dayEndTime + ""}, null,null, "history_time");
                while (cursor.moveToNext()) {
                    int averageTem = cursor.getInt(cursor.getColumnIndex("avg(history_temp)"));
                    int averageHum = cursor.getInt(cursor.getColumnIndex("avg(history_hum)"));
                    // Days with no records do not yield a positive average and are skipped; this
                    // also drops a day whose average temperature and humidity are both 0 or below.
                    if(averageTem>0 || averageHum>0){
                        //天的温度和湿度
                        BleDayHistoryModel dayModel = new BleDayHistoryModel();
                        dayModel.setDayTime(dayStartTime);
                        dayModel.setDayTemp(averageTem);
                        dayModel.setDayHum(averageHum);
                        models.add(dayModel);
                    }
                }
                cursor.close();
            }
            Logger.log("从数据库读取天数据成功");
            return models;
        }catch(Exception e){
            e.printStackTrace();
            Logger.log("从数据库读取天数据异常");
            return models;
        }
    }


    /**
     * Returns the start of the local calendar day that holds time, in the default time zone, by
     * keeping year, month and day and setting the clock to 00:00:00.
     */
    public static long getDayStartTime(long time) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.set(year, month, day, 0, 0, 0);
        return mCalendar.getTimeInMillis();
    }

    /**
     * Same as getDayStartTime, but sets the clock to 23:59:59 of that local day.
     */
    public static long getDayEndTime(long time) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.set(year, month, day, 23, 59, 59);
        return mCalendar.getTimeInMillis();
    }
}
