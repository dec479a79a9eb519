/*
 * Turns current weather readings into short localized comfort phrases, and also holds a few
 * unrelated device helpers. getBlueToothText chooses humidity or temperature for a city.
 * Temperature is normalized to Celsius through f2C, and the value is checked against fixed
 * thresholds to pick a string resource. The status and low-description methods apply the same
 * thresholds and return numeric codes or longer texts. composeEmail builds a feedback mail whose
 * body comes from getEmailSubject, and getNavigationBarHeight relies on hasNavBar, which reads a
 * system resource and a system property override fetched by reflection.
 */
package com.renrafen.lib.bluetooth.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.ViewConfiguration;

import com.renrafen.lib.basewidget.R;
import com.renrafen.lib.tools.AppUtil;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitUtil;

import java.lang.reflect.Method;
import java.util.Locale;

public class BlueToothInfoUtils {

    /**
     * Celsius bounds: readings below 23 are cold, above 28 are hot, and 23 through 28 inclusive
     * count as comfortable in every temperature method here.
     */
    public static final int TEMP_COLD = 23;
    public static final int TEMP_HOT = 28;
    /**
     * Humidity percent bounds used by getHumStatus and the low descriptions: below 40 is dry,
     * above 60 is humid, and 40 through 60 inclusive is balanced.
     */
    public static final int HUM_DRY = 40;
    public static final int HUM_HUMID = 60;

    //显示的文字：湿度有效(0~100)时随机显示温度或湿度状态，否则显示温度状态
    public static String getBlueToothText(Context context, CityWeather cityWeather) {
        // Stays empty when cityWeather is null or its data is flagged unusable, so callers get an
        // empty string rather than null.
        String text = "";
        if (cityWeather != null && cityWeather.weatherData.canUse) {
            //获取湿度
            String humidityStr = cityWeather.weatherData.currentConditions.humidity;
            // -1 is the fallback, so a missing or non-numeric humidity string, for which parseInt
            // throws, lands in the out-of-range branch below and the temperature phrase is shown
            // instead.
            int humidity = -1;
            try {
                humidity = Integer.parseInt(humidityStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (humidity < 0 || humidity > 100) {
                int currentTemp = cityWeather.weatherData.currentConditions.showTemperature(context);
                text = getDescriptionWithTemp(context, currentTemp);
            } else {
                //随机显示湿度或者温度
                double random = Math.random() * 10;
                // Math.random() is in [0,1), so random lies in [0,10) and the temperature branch
                // is taken about half the time; for example 0.62 gives 6.2, which shows
                // temperature.
                boolean showType = random >= 5;
                if (showType) {
                    int currentTemp = cityWeather.weatherData.currentConditions.showTemperature(context);
                    text = getDescriptionWithTemp(context, currentTemp);
                } else {
                    text = getDescriptionWithHum(context, humidity);
                }
            }
        }


        return text;
    }

    /**
     * Uses literal bounds equal to HUM_DRY and HUM_HUMID: 39.9 is dry, 40 and 60 are balanced, and
     * 60.1 is too humid.
     */
    public static String getDescriptionWithHum(Context context, double humidity) {
        String description = "";
        if (humidity < 40) {
            description = context.getResources().getString(R.string.bluetooth_dry);
        } else if (humidity > 60) {
            description = context.getResources().getString(R.string.bluetooth_too_humid);
        } else {
            description = context.getResources().getString(R.string.bluetooth_balance_of_air_humidity);
        }
        return description;
    }


    public static String getDescriptionWithTemp(Context context, int currentTemp) {
        // Compares against the configured display unit; any unit string other than the Celsius
        // sign is treated as Fahrenheit and converted before classification.
        boolean isCUtil = "℃".equals(WeatherDataUnitUtil.getTempUnit(context));
        if (!isCUtil) {

            //换算
            currentTemp = f2C(currentTemp);

        }
        // Classification always runs on Celsius, so a reading of 77°F becomes 25 and is reported
        // as comfortable.
        String description = getDescriptionWithCTemp(context, currentTemp);

        return description;
    }

    public static String getDescriptionWithCTemp(Context context, double currentTemp) {
        String description = "";
        if (currentTemp < TEMP_COLD) {
            description = context.getResources().getString(R.string.bluetooth_cold);
        } else if (currentTemp > TEMP_HOT) {
            description = context.getResources().getString(R.string.bluetooth_hot);
        } else {
            description = context.getResources().getString(R.string.bluetooth_comfortable);
        }

        return description;
    }

    public static void composeEmail(Context context, String[] addresses) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a bare mailto: URI restricts matching to mail clients; recipients
            // travel in EXTRA_EMAIL rather than in the URI.
            intent.setType("text/html")
                    .setData(Uri.parse("mailto:"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(Intent.EXTRA_EMAIL, addresses)
                    .putExtra(Intent.EXTRA_SUBJECT, AppUtil.getAppName(context) + "-feedback");

            String newLine = "\n";

            String mailTextContent = getEmailSubject(context, newLine);

            intent.putExtra(Intent.EXTRA_TEXT, mailTextContent);

            // startActivity would throw if nothing resolves the intent, so checking first makes
            // the call a no-op when no mail client exists; any other exception is swallowed by the
            // surrounding catch.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    public static String getEmailSubject(Context context, String newLine) {

        //手机型号
        String phone_model = "";
        //os版本号
        String sys_os_version = "";
        //app 版本号
        String app_version = "";
        //语言
        String language = "";

        try {
            phone_model = Build.MODEL;
        } catch (Exception e) {

        }

        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {

        }

        sys_os_version = Build.VERSION.SDK_INT + "";

        app_version = AppUtil.getVersionName(context);


        StringBuilder stringBuilder = new StringBuilder();
        // Five leading separators leave room for the user's message above the debug block; with
        // "\n" the body starts with five empty lines and then the marker line.
        stringBuilder.append(String.format("%s%s%s%s%s--debug info--%s", newLine, newLine, newLine, newLine, newLine, newLine));
        stringBuilder.append(String.format("Phone Model：%s%s", phone_model, newLine))
                .append(String.format("Sys Version：%s%s", sys_os_version, newLine))
                .append(String.format("App Version：%s%s", app_version, newLine));
        // The language line comes last and gets no trailing separator.
        stringBuilder.append(String.format("Language：%s", language));

        return stringBuilder.toString();
    }

    public static int f2C(int f) {
        // The cast truncates toward zero: 77°F gives 45/1.8 = 25, while 0°F gives -17.78 and
        // becomes -17, not -18.
        return (int) ((f - 32) / 1.8);
    }

    public static double c2F(double c) {
        double f = c * 1.8 + 32;
        // Rounds down to one decimal: 25.3°C gives 77.54, then floor(775.4)/10 = 77.5.
        return Math.floor(f * 10) / 10;
    }

    /**
     * Same thresholds as getDescriptionWithCTemp, returned as a code instead of text; for example
     * 28.0 gives 1 and 28.5 gives 2.
     */
    public static int getTempStatus(double cTemp) {
        //0 代表cold , 2 代表 hot , 1代表正常
        if (cTemp < TEMP_COLD) {
            return 0;
        } else if (cTemp > TEMP_HOT) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Codes follow the humidity bounds: 40 and 60 both give 1, 39 gives 0, and 61 gives 2.
     */
    public static int getHumStatus(double humidity) {
        //0 代表dry , 2 代表 humid , 1代表正常
        if (humidity < HUM_DRY) {
            return 0;
        } else if (humidity > HUM_HUMID) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Longer texts for the same three temperature bands; the argument must already be in Celsius
     * because no unit conversion happens here.
     */
    public static String getLowDescriptionWithCTemp(Context context, double c_temp) {
        String description = "";
        if (c_temp < TEMP_COLD) {
            description = context.getResources().getString(R.string.bluetooth_low_temp_description_cold);
        } else if (c_temp > TEMP_HOT) {
            description = context.getResources().getString(R.string.bluetooth_low_temp_description_hot);
        } else {
            description = context.getResources().getString(R.string.bluetooth_low_temp_description_comfort);
        }

        return description;
    }

    /**
     * Same three humidity bands as getHumStatus, mapped to the longer description strings.
     */
    public static String getLowDescriptionWithHum(Context context, double humidity) {
        String description = "";
        if (humidity < HUM_DRY) {
            description = context.getResources().getString(R.string.bluetooth_low_hum_description_day);
        } else if (humidity > HUM_HUMID) {
            description = context.getResources().getString(R.string.bluetooth_low_hum_description_humid);
        } else {
            description = context.getResources().getString(R.string.bluetooth_low_hum_description_comfort);
        }
        return description;
    }


    /**
     * Returns 0 when hasNavBar is false or the platform defines no navigation_bar_height dimen;
     * otherwise returns that system dimension in pixels.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the framework lacks config_showNavigationBar, which sends
        // control to the menu-key fallback.
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag (qemu.hw.mainkeys)
            String sNavBarOverride = getNavBarOverride();
            // The property overrides the resource: "1" means hardware keys exist so no bar is
            // shown, "0" forces a bar, and null or any other value keeps the resource value.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // With no resource to read, a device without a permanent menu key is assumed to draw
            // an on-screen bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        // Below API 19, or on any reflection failure, the result stays null, which hasNavBar
        // treats as no override.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // SystemProperties is not public API, so it is looked up and invoked reflectively;
                // get is static, hence the null receiver.
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

}
