/*
 * Pairs one moon-phase record and one sun-phase record so both travel as a single object; both
 * stay null until their setters run.
 */
package com.renrafen.lib.apex.weather.utils;

public class PhaseData2 {
    private LunarPhaseData lunarPhaseData;
    private SunPhaseData sunPhaseData;

    public LunarPhaseData getLunarPhaseData() {
        return lunarPhaseData;
    }

    public void setLunarPhaseData(LunarPhaseData pLunarPhaseData) {
        lunarPhaseData = pLunarPhaseData;
    }

    public SunPhaseData getSunPhaseData() {
        return sunPhaseData;
    }

    public void setSunPhaseData(SunPhaseData pSunPhaseData) {
        sunPhaseData = pSunPhaseData;
    }
}
