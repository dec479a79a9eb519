package com.renrafen.lib.widget.billing.purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchase configuration as PurchaseConfigure read it; all off until it has been read.
 */
public class PurchaseStatus {
    public static boolean hasBilling;
    public static boolean hasColorfulWeather;
    public static boolean hasTemp;
    public static String purchaseKey;
    public static int lastVersion;
    public static int currentVersion;
    public static final List<String> subCompatSuks = new ArrayList<>();
    public static final List<String> inappCompatSuks = new ArrayList<>();
}
