/*
 * Holds computed sun-phase values for display as a mutable bean. It keeps absolute and relative
 * sunrise, sunset and current times, the angles and percents that place the sun on a phase arc,
 * alarm timestamps with formatted hour text, and preformatted rise and set times. Nothing here
 * computes or checks these values: each setter stores what it is given, and unset fields keep
 * defaults of 0, empty strings or the fixed time texts. No code ties, for example, sunRiseL to
 * sunRiseText, so keeping related fields consistent is up to whoever sets them.
 */
package com.renrafen.lib.apex.weather.utils;

/**
 * 日相数据，保存日相相关的一些数据
 */

public class SunPhaseData {

    /**
     * sunRiseL and sunSetL have no initializer, so they start at 0 by Java default, the same as
     * the explicitly zeroed fields.
     */
    private long sunRiseL;   //日出日落时间
    private long sunSetL;
    private long relativeSunRiseL=0; //相对的日出日落时间
    private long relativeSunSetL=0;
    private long relativeNowL=0;  //相对的当前时间
    private float sunRiseAngle=0; //针对日相使用
    private float sunSetAngle=0;
    private long sunRiseAlarmL=0;    //日出日落的闹钟时间戳
    private long sunSetAlarmL=0;
    private String sunRiseAlarmHour="";    //日出日落闹钟的格式化时间文字
    private String sunSetAlarmHour="";
    private float currentAngle=0;      //日相使用的当前太阳的角度
    /**
     * datTime is a double, unlike the long time fields, and nothing here converts between them.
     */
    private double datTime=0;

    /**
     * These percents are floats while LunarPhaseData keeps its percent as a double, and none of
     * them is range-checked.
     */
    private float phasePercent=0;
    private float risePercent =0;
    private float setPercent =0;

    /**
     * The defaults are fixed times in HH:mm form, and a display shows them until the setters run.
     */
    private String sunRiseText ="05:17";   //日出和日落的时间
    private String sunSetText ="17:17";

    public long getSunRiseL() {
        return sunRiseL;
    }

    public void setSunRiseL(long pSunRiseL) {
        sunRiseL = pSunRiseL;
    }

    public long getSunSetL() {
        return sunSetL;
    }

    public void setSunSetL(long pSunSetL) {
        sunSetL = pSunSetL;
    }

    public String getSunRiseAlarmHour() {
        return sunRiseAlarmHour;
    }

    public void setSunRiseAlarmHour(String pSunRiseAlarmHour) {
        sunRiseAlarmHour = pSunRiseAlarmHour;
    }

    public String getSunSetAlarmHour() {
        return sunSetAlarmHour;
    }

    public void setSunSetAlarmHour(String pSunSetAlarmHour) {
        sunSetAlarmHour = pSunSetAlarmHour;
    }

    public long getSunSetAlarmL() {
        return sunSetAlarmL;
    }

    public void setSunSetAlarmL(long pSunSetAlarmL) {
        sunSetAlarmL = pSunSetAlarmL;
    }

    public long getSunRiseAlarmL() {
        return sunRiseAlarmL;
    }

    public void setSunRiseAlarmL(long pSunRiseAlarmL) {
        sunRiseAlarmL = pSunRiseAlarmL;
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    public void setCurrentAngle(float pCurrentAngle) {
        currentAngle = pCurrentAngle;
    }

    public String getSunRiseText() {
        return sunRiseText;
    }

    public void setSunRiseText(String pSunRiseText) {
        sunRiseText = pSunRiseText;
    }

    public String getSunSetText() {
        return sunSetText;
    }

    public void setSunSetText(String pSunSetText) {
        sunSetText = pSunSetText;
    }

    public float getRisePercent() {
        return risePercent;
    }

    public void setRisePercent(float pRisePercent) {
        risePercent = pRisePercent;
    }

    public float getSetPercent() {
        return setPercent;
    }

    public void setSetPercent(float pSetPercent) {
        setPercent = pSetPercent;
    }

    public float getPhasePercent() {
        return phasePercent;
    }

    public void setPhasePercent(float pPhasePercent) {
        phasePercent = pPhasePercent;
    }

    public long getRelativeSunRiseL() {
        return relativeSunRiseL;
    }

    public void setRelativeSunRiseL(long pRelativeSunRiseL) {
        relativeSunRiseL = pRelativeSunRiseL;
    }

    public long getRelativeSunSetL() {
        return relativeSunSetL;
    }

    public void setRelativeSunSetL(long pRelativeSunSetL) {
        relativeSunSetL = pRelativeSunSetL;
    }

    public long getRelativeNowL() {
        return relativeNowL;
    }

    public void setRelativeNowL(long pRelativeNowL) {
        relativeNowL = pRelativeNowL;
    }

    public float getSunRiseAngle() {
        return sunRiseAngle;
    }

    public void setSunRiseAngle(float pSunRiseAngle) {
        sunRiseAngle = pSunRiseAngle;
    }

    public float getSunSetAngle() {
        return sunSetAngle;
    }

    public void setSunSetAngle(float pSunSetAngle) {
        sunSetAngle = pSunSetAngle;
    }

    public double getDatTime() {
        return datTime;
    }

    public void setDatTime(double pDatTime) {
        datTime = pDatTime;
    }

    @Override
    public String toString() {
        // Only the relative times, angles, datTime and percents are printed; the absolute times,
        // alarm fields and the two time texts are left out.
        return "SunPhaseData{" +
                "relativeSunRiseL=" + relativeSunRiseL +
                ", relativeSunSetL=" + relativeSunSetL +
                ", relativeNowL=" + relativeNowL +
                ", sunRiseAngle=" + sunRiseAngle +
                ", sunSetAngle=" + sunSetAngle +
                ", currentAngle=" + currentAngle +
                ", datTime=" + datTime +
                ", phasePercent=" + phasePercent +
                ", risePercent=" + risePercent +
                ", setPercent=" + setPercent +
                '}';
    }
}
