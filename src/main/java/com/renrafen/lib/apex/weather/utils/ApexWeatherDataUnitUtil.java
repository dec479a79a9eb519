/*
 * Turns a last-update timestamp into a localized "last updated N unit" string. getLastUpateTime
 * picks minutes, hours, days or months and the matching divisor from the elapsed time.
 * getLastUpdateTimeStr then divides, adjusts the unit text and builds the final string.
 */
package com.renrafen.lib.apex.weather.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renrafen.lib.apex.R;

/**
 * 这里放一些属于Apex本身的Util类
 */
public class ApexWeatherDataUnitUtil {
    private static final long ONE_MINUTE=1000*60;
    private static final long ONE_HOUR=ONE_MINUTE*60;
    private static final long ONE_DAY=ONE_HOUR*24;
    /**
     * Months are counted as 30 days and a year as 360 days, so the month branch covers 30 to 359
     * days.
     */
    private static final long ONE_MONTH=ONE_DAY*30;
    private static final long ONE_YEAR=ONE_DAY*360;

    //刷新时间显示与处理
    @NonNull
    public static String getLastUpateTime(Context context, long lastUpdateTime) {
        String LastUpdate=" ";
        long time_diff=System.currentTimeMillis()-lastUpdateTime;
        // Any difference under a minute, including a timestamp in the future, is shown as one
        // minute.
        if(time_diff<ONE_MINUTE){
            LastUpdate= getLastUpdateTimeStr(context,ONE_MINUTE,R.string.minutes,ONE_MINUTE);

        }else if(time_diff>=ONE_MINUTE  && time_diff<ONE_HOUR){
            LastUpdate= getLastUpdateTimeStr(context,time_diff,R.string.minutes,ONE_MINUTE);

        }else if(time_diff>=ONE_HOUR && time_diff<ONE_DAY){
            LastUpdate= getLastUpdateTimeStr(context,time_diff,R.string.hours,ONE_HOUR);

        }else if(time_diff>=ONE_DAY && time_diff<ONE_MONTH){
            LastUpdate= getLastUpdateTimeStr(context,time_diff,R.string.days,ONE_DAY);

        }else if(time_diff>=ONE_MONTH && time_diff<ONE_YEAR){
            LastUpdate= getLastUpdateTimeStr(context,time_diff,R.string.months,ONE_MONTH);

        }
        // Differences of 360 days or more match no branch and return the single-space default.
        return LastUpdate;
    }

    @NonNull
    public static String getLastUpdateTimeStr(Context context, long time_diff, int time_unit_resid, long base_time) {
        String time_unit= context.getString(time_unit_resid);
        //数量大于1且单位为纯字母时，去掉单位的最后一个字符
        if(time_diff/base_time>1 && time_unit.matches("^[a-zA-Z]*")){
            time_unit=time_unit.substring(0,time_unit.length()-1);
        }
        long updateTime = time_diff / base_time;
        String lastUpdate = context.getString(R.string.last_updated) + " " + time_diff / base_time + " " + time_unit;
        // Example: 90 minutes is 5,400,000 ms, and the hour branch gives 5,400,000/3,600,000 = 1,
        // so "(s)" is dropped. For 3 hours the count is 3, and only the parentheses are removed.
        if(updateTime<2){
            lastUpdate=lastUpdate.replace("(s)","");
        }else{
            lastUpdate=lastUpdate.replace("(","").replace(")","");
        }
        return lastUpdate;
    }
}
