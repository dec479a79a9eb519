package com.renrafen.lib.report;

import android.content.Context;

import com.renrafen.lib.report.impl.R;

/**
 * The report's quote: a line of advice for the kind of weather the day brings.
 */
public class QuoteSortUtil {

    private static final int SORT_NONE = 0;
    private static final int SORT_SUNNY = 1;
    private static final int SORT_CLOUDY = 2;
    private static final int SORT_RAIN = 3;
    private static final int SORT_THUNDER = 4;
    private static final int SORT_SNOW = 5;
    private static final int SORT_FOG = 6;

    /** The kind of weather of a weather code (1-44). */
    public static int getQuoteSort(int weatherIcon) {
        switch (weatherIcon) {
            case 1: case 2: case 3: case 30: case 33: case 34:
                return SORT_SUNNY;
            case 4: case 6: case 7: case 8: case 35: case 36: case 38:
                return SORT_CLOUDY;
            case 12: case 13: case 14: case 18: case 39: case 40:
                return SORT_RAIN;
            case 15: case 16: case 17: case 41: case 42:
                return SORT_THUNDER;
            case 19: case 20: case 21: case 22: case 23: case 24: case 25: case 26: case 29: case 31: case 43: case 44:
                return SORT_SNOW;
            case 5: case 11: case 37:
                return SORT_FOG;
            default:
                return SORT_NONE;
        }
    }

    /** @return the quote of the kind, or "" for weather without one */
    public static String getQuoteString(Context context, int quoteSort) {
        switch (quoteSort) {
            case SORT_SUNNY:
                return context.getString(R.string.lib_report_quote_sunny);
            case SORT_CLOUDY:
                return context.getString(R.string.lib_report_quote_cloudy);
            case SORT_RAIN:
                return context.getString(R.string.lib_report_quote_rain);
            case SORT_THUNDER:
                return context.getString(R.string.lib_report_quote_thunder);
            case SORT_SNOW:
                return context.getString(R.string.lib_report_quote_snow);
            case SORT_FOG:
                return context.getString(R.string.lib_report_quote_fog);
            default:
                return "";
        }
    }
}
