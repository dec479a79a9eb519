package com.renrafen.lib.widget.billing.bean;

/**
 * SKU details handed to the pro offer views and to {@code AmberSkuResponseListener}.
 */
public class SkuData {
}
