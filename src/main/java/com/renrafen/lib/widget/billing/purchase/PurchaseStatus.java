package com.renrafen.lib.widget.billing.purchase;

/**
 * The purchase configuration as PurchaseConfigure read it; all off until it has been read.
 */
public class PurchaseStatus {
    public static boolean hasBilling;
    public static boolean hasColorfulWeather;
}
