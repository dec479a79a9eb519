/*
 * Builds the base widget RemoteViews and maps numeric weather code strings to icon drawables from
 * Constants. getBaseRemoteViews inflates widget_fw_type1 under the host context's package, then
 * sets a C or F unit letter. It takes the letter either from WeatherDataUnitUtil or from the
 * config_table of a content provider chosen by the plugin's package name. getIconIdByWeatherString
 * parses the code and switches on it, using the light flag to choose day or night variants. The
 * class has no fields, so every method depends only on its arguments.
 */
package com.ixrazo.apex.weather;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitUtil;

import java.io.File;

public class MainActivity{

    /**
     * The layout package comes from context, while pluginContext's package name decides where the
     * temperature unit is read.
     */
    public static RemoteViews getBaseRemoteViews(Context pluginContext, Context context) {
        RemoteViews baseRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_fw_type1);
        if (pluginContext.getPackageName().startsWith("mobi.infolife.ezweather.widget")) {
            // Only an exact match with "℃" gives C; any other unit string gives F.
            Boolean strbo=WeatherDataUnitUtil.getTempUnit(pluginContext).equals("℃");
            String strsymbol;
            if(strbo)
                strsymbol="C";
            else
                strsymbol="F";
                baseRemoteViews.setTextViewText(R.id.symbol, strsymbol);
                baseRemoteViews.setTextViewText(R.id.symbol_2, strsymbol);
            } else {
            Log.e("grgrgr111","packagename:"+context.getPackageName());
            // When the plugin package matches none of the three names below, URI stays empty and
            // the parsed Uri holds only the separator and table name.
            String URI="";
            if(pluginContext.getPackageName().equals("com.renrafen.weather"))
            {
                URI="content://mobi.infolife.ezweather.provider.elite.WeatherProvider";
            }else if(pluginContext.getPackageName().equals("mobi.infolife.ezweather"))
            {
                URI="content://mobi.infolife.ezweather.provider.WeatherProvider";
            }else if(pluginContext.getPackageName().equals("mobi.infolife.ezweatherlite"))
            {
                URI="content://mobi.infolife.ezweather.provider.lite.WeatherProvider";
            }
                String CONFIG_TABLE="config_table";
                Uri uri_pro=Uri.parse(URI+ File.separator+CONFIG_TABLE);
                Cursor cursor = context.getContentResolver().query(uri_pro, null, null, null, null);
                if(null==cursor){
                    Log.d("dorroto", "Cursor null");
                } else {
                    // Only the first row is read; a temp_unit of "0" maps to C and any other value
                    // to F.
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        Log.d("dorroto", "temp_unit:" + cursor.getString(cursor.getColumnIndex("temp_unit")));
                        Log.d("dorroto","temp_unit_name:"+cursor.getString(cursor.getColumnIndex("temp_unit_name")));
                        String strsymbol;
                        if(cursor.getString(cursor.getColumnIndex("temp_unit")).equals("0"))
                            strsymbol="C";
                        else
                            strsymbol="F";
                        Log.e("grgrgr",strsymbol);
                        baseRemoteViews.setTextViewText(R.id.symbol, strsymbol);
                        baseRemoteViews.setTextViewText(R.id.symbol_2, strsymbol);
                    } else {
                        Log.d("dorroto", "no data");
                    }
                    // The cursor is closed whether or not it held rows.
                    cursor.close();
                }

         }
        // When no unit is found, both symbol views keep the text defined in the layout.
        return baseRemoteViews;
    }

    /**
     * A null or non-numeric code makes Integer.parseInt throw, which is caught and returns the
     * unknown icon. ISLIGHT true picks the day variant and false the night variant; groups with
     * only one icon ignore it.
     */
    public int getIconIdByWeatherString(String wXCode,boolean ISLIGHT){
        int weatherResId;
        int weatherCodeInt;
        try {
            weatherCodeInt = Integer.parseInt(wXCode);
        } catch (Exception e) {
            e.printStackTrace();
            return Constants.weatherDrawable[Constants.INDEX_UNKNOWN];
        }
        // Example: "33" with ISLIGHT false lands on the clear group and returns wic_clear_n, while
        // "1" with ISLIGHT true returns wic_sunny.
        switch (weatherCodeInt) {
            case 1:
            case 33:
                if (ISLIGHT == true){
                    weatherResId = Constants.weatherDrawable[Constants.INDEX_CLEAR_DAY];
                }else {
                    weatherResId = Constants.weatherDrawable[Constants.INDEX_CLEAR_NIGHT];
                }
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 34:
            case 36:
                if (ISLIGHT == true){
                    weatherResId = Constants.weatherDrawable[Constants.INDEX_CLOUD_DAY];
                }else {
                    weatherResId = Constants.weatherDrawable[Constants.INDEX_CLOUD_NIGHT];
                }
                break;
            case 5:
            case 11:
            case 37:
                if (ISLIGHT == true){
                    weatherResId = Constants.weatherDrawable[Constants.INDEX_FOG_MIST];
                }else {
                    weatherResId = Constants.weatherDrawable[Constants.INDEX_FOG_MIST_NIGHT];
                }
                break;
            case 7:
            case 8:
            case 35:
            case 38:
                // This group has a single icon for both day and night.
                weatherResId = Constants.weatherDrawable[Constants.INDEX_BIG_CLOUD];
                break;
            case 12:
            case 39:
                if (ISLIGHT == true){
                    weatherResId = Constants.weatherDrawable[Constants.INDEX_SMALL_RAIN_DAY];
                }else {
                    weatherResId = Constants.weatherDrawable[Constants.INDEX_SMALL_RAIN_NIGHT];
                }
                break;
            case 13:
            case 14:
            case 15:
            case 18:
            case 40:
            case 41:
            case 42:
                if (ISLIGHT == true){
                    weatherResId = Constants.weatherDrawable[Constants.INDEX_BIG_RAIN_DAY];
                }else {
                    weatherResId = Constants.weatherDrawable[Constants.INDEX_BIG_RAIN_NIGHT];
                }
                break;
            case 16:
            case 17:
                weatherResId = Constants.weatherDrawable[Constants.INDEX_THUNDER];
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 43:
            case 44:
                if (ISLIGHT == true){
                    weatherResId = Constants.weatherDrawable[Constants.INDEX_SNOW_DAY];
                }else {
                    weatherResId = Constants.weatherDrawable[Constants.INDEX_SNOW_NIGHT];
                }
                break;
            case 24:
            case 31:
                weatherResId = Constants.weatherDrawable[Constants.INDEX_VERY_COLD];
                break;
            case 25:
                weatherResId = Constants.weatherDrawable[Constants.INDEX_HAIL];
                break;
            case 26:
                weatherResId = Constants.weatherDrawable[Constants.INDEX_SLEET];
                break;
            case 29:
                // Code 29 uses INDEX_SNOW_RAIN, which resolves to wic_rain.
                weatherResId = Constants.weatherDrawable[Constants.INDEX_SNOW_RAIN];
                break;
            case 30:
                weatherResId = Constants.weatherDrawable[Constants.INDEX_VERY_HOT];
                break;
            case 32:
                weatherResId = Constants.weatherDrawable[Constants.INDEX_WIND];
                break;
            // Codes 9, 10, 27 and 28, zero, negatives and anything above 44 are not listed and get
            // the unknown icon.
            default:
                weatherResId = Constants.weatherDrawable[Constants.INDEX_UNKNOWN];
                break;
        }

        return weatherResId;
    }

    /**
     * Ignores both arguments and returns wic_clear_n for every input.
     */
    public int get42BgIdByWeatherString(String w, boolean isLightTheme) {
        return R.drawable.wic_clear_n;
    }

    /**
     * Returns 0 for every input, ignoring both arguments.
     */
    public int get41BgIdByWeatherString(String w,boolean isLightTheme) {
        return 0;
    }
}
