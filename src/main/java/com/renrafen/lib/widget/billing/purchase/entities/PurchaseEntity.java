package com.renrafen.lib.widget.billing.purchase.entities;

import java.util.Map;

/**
 * One purchasable item of the purchase configuration: its SKU, the version it belongs to, its
 * type ("sub" or in-app), the purchase it is listed under, and the features it switches on.
 */
public class PurchaseEntity {

    private String sku;
    private String version;
    private String type;
    private String key;
    private Map<String, Boolean> map;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Map<String, Boolean> getMap() {
        return map;
    }

    public void setMap(Map<String, Boolean> map) {
        this.map = map;
    }
}
