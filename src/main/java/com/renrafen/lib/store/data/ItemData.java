package com.renrafen.lib.store.data;

/**
 * One item of the store's catalogue: the app to get, its price in US dollars (0 is free) and its
 * promotion picture.
 */
public class ItemData {

    private String packageName;
    private float price;
    private String promotionImage;

    public ItemData(String packageName, float price, String promotionImage) {
        this.packageName = packageName;
        this.price = price;
        this.promotionImage = promotionImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public float getPrice() {
        return price;
    }

    public String getPromotionImage() {
        return promotionImage;
    }
}
