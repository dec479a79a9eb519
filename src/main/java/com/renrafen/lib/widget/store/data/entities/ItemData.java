package com.renrafen.lib.widget.store.data.entities;

/**
 * One item of the store's lists.
 */
public class ItemData {
    public String title;
    public String packageName;
}
