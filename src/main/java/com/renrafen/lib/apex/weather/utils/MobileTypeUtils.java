/*
 * Reports the device maker as Build.MANUFACTURER, with known maker strings to compare it against.
 */
package com.renrafen.lib.apex.weather.utils;

import android.os.Build;

public final class MobileTypeUtils {

    public @interface MobileTypeName {
        String XiaoMi = "Xiaomi";
        String OPPO = "OPPO";
        String HUAWEI = "HUAWEI";
        String Meizu = "Meizu";
        String SAMSUNG = "samsung";
        String Letv = "Letv";
        String vivo = "vivo";
        String ulong = "ulong";
    }

    /**
     * The value is returned raw, and comparison with the constants is case-sensitive, so "samsung"
     * stays lowercase.
     */
    public static final @MobileTypeName String getMobileType() {
        return Build.MANUFACTURER;
    }

}
