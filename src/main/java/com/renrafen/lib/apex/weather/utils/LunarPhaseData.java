/*
 * Holds moon-phase values for display as a mutable bean: a brightness label and its percent, the
 * next new and full moon dates as text, and the gap to each. Every field starts from a fixed
 * default, so getters return those values until the setters run. No setter checks or converts its
 * input.
 */
package com.renrafen.lib.apex.weather.utils;

/**
 * 月相数据，保存月相相关的一些数据
 */

public class LunarPhaseData {
    private String phaseText="0%";      //月亮亮度
    /**
     * Nothing keeps this percent in step with phaseText, so callers set both if they change one.
     */
    private double phasePercent=0;    //亮度百分比
    /**
     * Dates are stored as preformatted text such as "05/27", not parsed, so any string given to
     * the setter is kept as is.
     */
    private String nextNewMoonDate="05/27";//下一次的新月日期
    private String nextFullMoonDate="05/27"; //下一次满月日期
    private int newMoonGap=12; //距离下一次的新月多长时间
    private int fullMoonGap=12; //距离下一次的满月多长时间

    public String getPhaseText() {
        return phaseText;
    }

    public void setPhaseText(String pPhaseText) {
        phaseText = pPhaseText;
    }

    public double getPhasePercent() {
        return phasePercent;
    }

    public void setPhasePercent(double pPhasePercent) {
        phasePercent = pPhasePercent;
    }

    public String getNextNewMoonDate() {
        return nextNewMoonDate;
    }

    public void setNextNewMoonDate(String pNextNewMoonDate) {
        nextNewMoonDate = pNextNewMoonDate;
    }

    public String getNextFullMoonDate() {
        return nextFullMoonDate;
    }

    public void setNextFullMoonDate(String pNextFullMoonDate) {
        nextFullMoonDate = pNextFullMoonDate;
    }

    public int getNewMoonGap() {
        return newMoonGap;
    }

    public void setNewMoonGap(int pNewMoonGap) {
        newMoonGap = pNewMoonGap;
    }

    public int getFullMoonGap() {
        return fullMoonGap;
    }

    public void setFullMoonGap(int pFullMoonGap) {
        fullMoonGap = pFullMoonGap;
    }

    @Override
    public String toString() {
        // Lists all six fields, so a logged instance shows its defaults for anything not yet set.
        return "LunarPhaseData{" +
                "phaseText='" + phaseText + '\'' +
                ", phasePercent=" + phasePercent +
                ", nextNewMoonDate='" + nextNewMoonDate + '\'' +
                ", nextFullMoonDate='" + nextFullMoonDate + '\'' +
                ", newMoonGap=" + newMoonGap +
                ", fullMoonGap=" + fullMoonGap +
                '}';
    }
}
