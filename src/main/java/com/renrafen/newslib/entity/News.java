package com.renrafen.newslib.entity;

/**
 * One news article of the feed.
 */
public class News {
    public String title;
    public String url;
}
