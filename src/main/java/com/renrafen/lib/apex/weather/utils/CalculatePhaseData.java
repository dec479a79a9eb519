/*
 * Turns a city's sunrise, sunset and current-time offsets into values for a sun arc and a moon
 * card. A caller sets the relative offsets and the absolute sunrise and sunset times through the
 * setters, then calls calculatePhaseData. That method reads the clock and fills a SunPhaseData
 * with day length, angles and elapsed shares. It fills a LunarPhaseData with signed illumination,
 * days to the next new and full moon and their dates, and returns both in a PhaseData2. Steps pass
 * results through instance fields, so their order matters.
 */
package com.renrafen.lib.apex.weather.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalculatePhaseData {

    /**
     * Fixed cycle length in milliseconds, about 29.53 days; both moon gaps step forward from their
     * epochs by whole multiples of it.
     */
    private static final long LUNAR_MONTH = 2551442976L;
    private static final long NEW_MOON_EPOCH = 1388574840000L;
    private static final long FULL_MOON_EPOCH = 1389847929000L;

    // 设置全局变量
    private long nowL;// 当前毫秒数
    /**
     * Milliseconds since the latest new moon of that fixed cycle; written by calculateDate, read
     * by calculateNextNewMoonGap.
     */
    private long nowRemainderL;
    private long dayL;// 日照时长:毫秒
    private long nextFullMoonL;
    private long nexNewMoonL;
    private long sunRiseL;
    private long sunSetL;
    /**
     * Offsets within a 24-hour day in milliseconds; the angle and phase formulas measure them
     * against a quarter day (6 h) and three quarters (18 h).
     */
    private long relativeSunRiseL;
    private long relativeSunSetL;
    private long relativeNowL;
    private int cityId;
    private Context context;

    private SunPhaseData sunPhaseData;
    private LunarPhaseData lunarPhaseData;

    public CalculatePhaseData(Context context) {
        this.context = context;
    }

    /**
     * The relative setters must be called first: left at zero, dayL is zero and the ratio steps
     * give infinite or NaN floats instead of throwing. cityId is only stored and logged.
     */
    public PhaseData2 calculatePhaseData(int cityId) {

        this.cityId = cityId;

        // 执行计算逻辑
        calculateDate();

        // 实例化 sunPhaseData，用于后续数据装载
        sunPhaseData = new SunPhaseData();

        // 维护sunPhaseData
        sunPhaseData.setRelativeSunRiseL(relativeSunRiseL);
        sunPhaseData.setRelativeSunSetL(relativeSunSetL);
        sunPhaseData.setRelativeNowL(relativeNowL);
        // calculateDataTime also stores dayL, which the percent and angle steps below divide by,
        // so it has to run before them.
        sunPhaseData.setDatTime(calculateDataTime());

        float sunRiseAngle = calculateSunRiseAngle(true);// 获取日升角度
        sunPhaseData.setSunRiseAngle(sunRiseAngle);// 日升角度

        float sunSetAngle = calculateSunRiseAngle(false);// 获取日落角度
        sunPhaseData.setSunSetAngle(sunSetAngle);// 日落角度

        double PassPercent = calculatePassTimePercent();
        // The share is already 0 to 100 and oneDecimal multiplies by 10 again: sunrise 6 h, sunset
        // 18 h, now 12 h gives 0.5, then 50, then 500.
        sunPhaseData.setPhasePercent(oneDecimal(PassPercent));// 计算日周期流逝百分比

        // 日升阶段
        double risePhasePercent = calculateSunRiseSetPhase(true);
        sunPhaseData.setRisePercent(oneDecimal(risePhasePercent));

        // 日落阶段
        double setPhasePercent = calculateSunRiseSetPhase(false);
        sunPhaseData.setSetPercent(oneDecimal(setPhasePercent));

        // 计算菜单转动绘制太阳角度
        float currentAngle = calculateCurrentAngle();
        sunPhaseData.setCurrentAngle(currentAngle);

        sunPhaseData.setSunRiseText(getFormatterHour(context, sunRiseL));
        sunPhaseData.setSunSetText(getFormatterHour(context, sunSetL));
        sunPhaseData.setSunRiseL(sunRiseL);
        sunPhaseData.setSunSetL(sunSetL);

        // 实例化 LunarPhaseData
        lunarPhaseData = new LunarPhaseData();

        // 维护 lunarPhaseData

        // 处理月相百分比，放大100倍保存，e.g.：40 ---> 4000
        double lunarPhasePercent = calculateLunarPhase();
        // The sign from calculateLunarPhase survives the scaling, so a waning moon at 40 percent
        // is stored as -4000; the int cast keeps the value because the input stays within -100 to
        // 100.
        int lunarPhaseLongValue = (int) twoDecimal(lunarPhasePercent);
        lunarPhaseData.setPhasePercent(lunarPhaseLongValue);

        // 设置 距离下次新月天数
        lunarPhaseData.setNewMoonGap(calculateNextNewMoonGap());

        // 设置 距离下次满月天数
        lunarPhaseData.setFullMoonGap(calculateNextFullMoonGap());

        // 设置 下次满月日期
        lunarPhaseData.setNextFullMoonDate(getFormatterDate(context, nextFullMoonL));

        // 设置 下次新月日期
        lunarPhaseData.setNextNewMoonDate(getFormatterDate(context, nexNewMoonL));
        // Integer division removes the scale and Math.abs the sign: -4000 becomes "40%", so the
        // text does not show waxing or waning.
        lunarPhaseData.setPhaseText(Math.abs(lunarPhaseLongValue) / 100 + "%");// 月相

        Log.d("CalculatePhaseData", "--------lunarPhaseData------ " + lunarPhaseData);

        PhaseData2 phaseData = new PhaseData2();
        phaseData.setSunPhaseData(sunPhaseData);
        phaseData.setLunarPhaseData(lunarPhaseData);
        Log.d("CalculatePhaseData", "-------toString------ " + this.toString());

        return phaseData;
    }

    /**
     * 格式化时间
     * 
     * @param context
     * @param rawData
     * @return
     */
    public String getFormatterHour(Context context, long rawData) {

        // 调用用户设置的24h制类
        WeatherDataUnitManager dataUnitManager = WeatherDataUnitManager.getInstance();
        // 24-hour mode uses the default locale; 12-hour mode forces English so the marker is AM or
        // PM, e.g. 13:05 becomes "01:05 PM".
        boolean isClock24Format = dataUnitManager.isClock24Unit();// 24小时制
        SimpleDateFormat sdf;
        if (isClock24Format) {
            sdf = new SimpleDateFormat("HH:mm");
        } else {
            sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        }

        return sdf.format(rawData);
    }

    /**
     * 格式化日期
     * 
     * @param context
     * @param rawData
     * @return
     */
    public String getFormatterDate(Context context, long rawData) {

        // 按国家获取日期格式
        String dateFormat = ToolUtils.getDateFormatByCountry(context);

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        return sdf.format(rawData);
    }

    /**
     * 计算日出日落角度
     * 
     * @return
     */
    private float calculateSunRiseAngle(boolean sunRise) {

        if (sunRise) {
            // Offset of sunrise from the quarter-day mark on a 360-degree dial: 7 h gives (7 - 6)
            // / 24 × 360 = 15, and 5 h gives -15.
            return (relativeSunRiseL - DateUtils.DAY_IN_MILLIS / 4) / (float)DateUtils.DAY_IN_MILLIS * 360;
        } else {
            // Sunset is measured from the three-quarter mark: 17 h gives (17 - 18) / 24 × 360 =
            // -15.
            return (relativeSunSetL - DateUtils.DAY_IN_MILLIS / 4 * 3) / (float)DateUtils.DAY_IN_MILLIS * 360;
        }
    }

    /**
     * 计算当前太阳角度
     * 
     * @return
     */
    private float calculateCurrentAngle() {

        if (relativeNowL < relativeSunRiseL) {
            // 日升前，角度为0
            return 0;
        } else if (relativeNowL > relativeSunSetL) {
            // 日落后，角度为最大值
            return 180;
        } else {
            // Linear across daylight, 0 at sunrise and 180 at sunset: sunrise 7 h, sunset 17 h,
            // now 12 h gives 5 / 10 × 180 = 90.
            return (float)(relativeNowL - relativeSunRiseL) / dayL * 180;
        }

    }

    /**
     * 从日升日落时间角度计算阶段百分比
     * 
     * @param riseOrSet true：为日升 false：为日落
     * @return
     */
    private double calculateSunRiseSetPhase(boolean riseOrSet) {

        if (riseOrSet) {
            // The same offset as the sunrise angle but divided by day length: sunrise 7 h in a 10
            // h day gives 0.1, then twoDecimal 10, then the caller's oneDecimal 100.
            double risePercent = (double)(relativeSunRiseL - DateUtils.DAY_IN_MILLIS / 4) / (1.0 * dayL);
            Log.d("CalculatePhaseData", "-------risePercent------- " + risePercent);
            return twoDecimal(risePercent);

        } else {
            double setPercent = (double)(relativeSunSetL - DateUtils.DAY_IN_MILLIS / 4 * 3) / (1.0 * dayL);
            Log.d("CalculatePhaseData", "-------setPercent-------- " + setPercent);
            return twoDecimal(setPercent);
        }

    }

    /**
     * 获取当前时间，并计算距上次新月经过的时间
     */
    private void calculateDate() {
        Log.d("CalculatePhaseData", "-------citId------ " + cityId);

        nowL = System.currentTimeMillis();// 获取系统当前时间; 毫秒数

        // 距上次新月的毫秒数
        nowRemainderL = (nowL - NEW_MOON_EPOCH) % LUNAR_MONTH;

    }

    /**
     * 计算下次新月的天数差值
     * 
     * @return
     */
    private int calculateNextNewMoonGap() {

        // 到下次
        nexNewMoonL = nowL - nowRemainderL + LUNAR_MONTH;

        // nexNewMoonL above is the latest new moon plus one cycle, so it lies after nowL whenever
        // the remainder is non-negative; the field later feeds the date text.
        Date dateNow = new Date(nowL);
        Date dateNextNewMoon = new Date(nexNewMoonL);

        try {
            // daysBetween counts calendar dates crossed, not 24-hour spans; a ParseException falls
            // through to a gap of 0.
            return daysBetween(dateNow, dateNextNewMoon);

        } catch (ParseException e) {

            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 计算下次满月天数的差值
     * 
     * @return
     */
    private int calculateNextFullMoonGap() {

        // 到下次
        long nowRemainderMoon = (nowL - FULL_MOON_EPOCH) % LUNAR_MONTH;
        // Measured from the full-moon epoch and pushed one extra day, so the gap and the date
        // shown later both fall one day after the latest full moon plus one cycle.
        nextFullMoonL = nowL - nowRemainderMoon + LUNAR_MONTH + DateUtils.DAY_IN_MILLIS;

        Date dateNow = new Date(nowL);
        Date dateNextFullMoon = new Date(nextFullMoonL);

        try {
            return daysBetween(dateNow, dateNextFullMoon);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 计算日升日落之间的时间差，日照时长
     * 
     * @return
     */
    private double calculateDataTime() {

        // 日落时间和日出时间之差,日照时长
        dayL = Math.abs(relativeSunRiseL - relativeSunSetL);

        // Milliseconds become hours, returned in tenths as a whole number: 10 h 30 min gives 10.5,
        // then 105.
        return oneDecimal(dayL / (float)(3600 * 1000));// 换算成小时

    }

    /**
     * 计算日周期流逝时间百分比
     * 
     * @return
     */
    private double calculatePassTimePercent() {

        // Share of daylight passed in percent: 0 up to sunrise, 100 from sunset on, otherwise
        // elapsed over dayL via twoDecimal, e.g. 3 h into a 12 h day gives 25.
        if (relativeNowL <= relativeSunRiseL) {
            // 日升前，返回 日周期流逝百分比 应为0
            return 0;
        } else if (relativeNowL < relativeSunSetL) {
            // 日升日落中间
            return twoDecimal(Math.abs(relativeNowL - relativeSunRiseL) / (1.0f * dayL));
        } else {
            // 日落后，返回 日周期流逝百分比 应为最大值
            return 100;
        }

    }

    /**
     * <br>
     * 功能简述:计算前后两天的日期相差多少天 <br>
     * 
     * @param smDate 较小的日期
     * @param bDate 较大的日期
     * @return 相差天数
     * @throws ParseException 
     */
    private static int daysBetween(Date smDate, Date bDate) throws ParseException {
        // Formatting to yyyy-MM-dd and parsing back drops the time of day in the default time
        // zone, so 23:00 today to 01:00 tomorrow counts as 1 day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        smDate = sdf.parse(sdf.format(smDate));
        bDate = sdf.parse(sdf.format(bDate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smDate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bDate);
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }

    public long getNowL() {
        return nowL;
    }

    public void setNowL(long nowL) {
        this.nowL = nowL;
    }

    /**
     * 取两位小数
     * 
     * @param rawData
     * @return d.dd
     */
    private long twoDecimal(double rawData) {
        // Returns the input times 100, rounded half up to a whole long rather than a fraction:
        // 0.4567 gives 46.
        return Math.round((rawData * 100));
    }

    /**
     * 取一位小数
     * 
     * @param rawData
     * @return d.d
     */
    private long oneDecimal(double rawData) {
        return Math.round((rawData * 10));
    }

    public long getRelativeSunRiseL() {
        return relativeSunRiseL;
    }

    public void setRelativeSunRiseL(long relativeSunRiseL) {
        this.relativeSunRiseL = relativeSunRiseL;
    }

    public long getRelativeSunSetL() {
        return relativeSunSetL;
    }

    public void setRelativeSunSetL(long relativeSunSetL) {
        this.relativeSunSetL = relativeSunSetL;
    }

    public long getRelativeNowL() {
        return relativeNowL;
    }

    public void setRelativeNowL(long relativeNowL) {
        this.relativeNowL = relativeNowL;
    }

    /**
     * 计算月相照亮百分比，亏月时为负值
     * 
     * @return
     */
    private double calculateLunarPhase() {

        double PI = 3.14159265358979323846;

        // 计算月相
        // 当前天数
        long gmtTime = System.currentTimeMillis();
        // Reads the clock again instead of using nowL; the deprecated Date constructor counts
        // years from 1900 and months from 0, in the default time zone, and this instant is day 0
        // below.
        Date date = new Date(89, 11, 31, 0, 0, 0);// 开始时间.1989年12月31日
                                                  // 0时0分0秒

        long startTime = date.getTime();
        // 得到之前开始时间到当前时间的毫秒数
        long times = gmtTime - startTime; // 毫秒数之差
        long days = times / 1000 / 60 / 60 / 24;

        // 太阳平经度，归一到 0-360 度
        double n = 0.9856473563866011 * days;
        // Wraps into range: negative values add 360 plus whole turns, so -370 becomes 350; exactly
        // 0 takes the else branch and becomes 360, which sine and cosine treat like 0.
        if (n > 0) {
            n = n - Math.floor(Math.abs(n / 360)) * 360;
        } else {
            n = n + (360 + Math.floor(Math.abs(n / 360)) * 360);
        }

        // 太阳平近点角
        double months = 279.403303 + n - 282.768422;
        if (months < 0) {
            months = months + 360;
        }

        // 太阳中心差及黄经
        double ec = 360 * 0.016713 * Math.sin(months * PI / 180) / PI;
        double lamda = n + ec + 279.403303;
        if (lamda > 360) {
            lamda = lamda - 360;
        }

        // 月亮平黄经
        double l = 13.1763966 * days + 318.351648;
        if (l > 0) {
            l = l - Math.floor(Math.abs(l / 360)) * 360;
        } else {
            l = l + (360 + Math.floor(Math.abs(l / 360)) * 360);
        }

        // 月亮平近点角
        double mm = l - 0.1114041 * days - 36.34041;
        if (mm > 0) {
            mm = mm - Math.floor(Math.abs(mm / 360)) * 360;
        } else {
            mm = mm + (360 + Math.floor(Math.abs(mm / 360)) * 360);
        }

        // 升交点平黄经（计算结果未被使用）
        double N65 = 318.510107 - 0.0529539 * days;
        if (N65 > 0) {
            N65 = N65 - Math.floor(Math.abs(N65 / 360)) * 360;
        } else {
            N65 = N65 + (360 + Math.floor(Math.abs(N65 / 360)) * 360);
        }

        // Sine terms are chained: Ev, Ae and A3 adjust the mean anomaly into Mmp, then Ev, Ec, Ae
        // and A4 adjust the mean longitude into lp, and V from lp gives lpp.
        double Ev = 1.2739 * Math.sin((2 * (l - lamda) - mm) * PI / 180);
        double Ae = 0.1858 * Math.sin(months * PI / 180);
        double A3 = 0.37 * Math.sin(months * PI / 180);
        double Mmp = mm + Ev - Ae - A3;
        double Ec = 6.2886 * Math.sin(Mmp * PI / 180);
        double A4 = 0.214 * Math.sin(2 * Mmp * PI / 180);
        double lp = l + Ev + Ec - Ae + A4;
        double V = 0.6583 * Math.sin(2 * (lp - lamda) * PI / 180);
        double lpp = lp + V;

        // 月龄角
        double D67 = lpp - lamda;

        // D67 is the gap between the corrected moon longitude and the sun longitude; 0.5 × (1 -
        // cos) maps it to a lit fraction: 0 degrees gives 0, 90 gives 0.5, 180 gives 1.
        double lunarPhase = 0.5 * (1 - Math.cos(D67 * PI / 180));
        Log.d("CalculateData", "------result----- " + lunarPhase);
        int result = (int) Math.round((lunarPhase * 100));
        // A negative sine, between 180 and 360 degrees, flips the sign: 270 gives 50, then -50.
        // The whole percent returns widened to double.
        if (Math.sin(D67 * PI / 180) < 0) {
            result = -result;
        }

        Log.d("CalculateData", "------result----- " + result);
        return result;
    }

    public SunPhaseData getSunPhaseData() {
        return sunPhaseData;
    }

    public void setSunPhaseData(SunPhaseData sunPhaseData) {
        this.sunPhaseData = sunPhaseData;
    }

    public LunarPhaseData getLunarPhaseData() {
        return lunarPhaseData;
    }

    public void setLunarPhaseData(LunarPhaseData lunarPhaseData) {
        this.lunarPhaseData = lunarPhaseData;
    }

    public long getSunRiseL() {
        return sunRiseL;
    }

    public void setSunRiseL(long sunRiseL) {
        this.sunRiseL = sunRiseL;
    }

    public long getSunSetL() {
        return sunSetL;
    }

    public void setSunSetL(long sunSetL) {
        this.sunSetL = sunSetL;
    }

    @Override
    public String toString() {
        return "CalculatePhaseData{" + "nowL=" + nowL + ", nowRemainderL=" + nowRemainderL + ", dayL=" + dayL
                + ", nextFullMoonL=" + nextFullMoonL + ", nexNewMoonL=" + nexNewMoonL + ", relativeSunRiseL="
                + relativeSunRiseL + ", relativeSunSetL=" + relativeSunSetL + ", relativeNowL=" + relativeNowL
                + ", context=" + context + ", sunPhaseData=" + sunPhaseData + ", lunarPhaseData=" + lunarPhaseData
                + '}';
    }
}
