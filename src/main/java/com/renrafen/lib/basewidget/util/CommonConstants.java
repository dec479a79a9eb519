package com.renrafen.lib.basewidget.util;

/**
 * Values shared by the weather views.
 */
public class CommonConstants {

    /** The value a weather field holds when the server gave none. */
    public static final int DEFAULT_EMPTY_VALUE_INT = -999;
}
