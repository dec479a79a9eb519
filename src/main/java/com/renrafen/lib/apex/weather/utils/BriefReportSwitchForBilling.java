/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.renrafen.lib.apex.weather.utils;

public class BriefReportSwitchForBilling {

}
