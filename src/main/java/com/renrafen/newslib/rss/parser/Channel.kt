package com.renrafen.newslib.rss.parser

/**
 * An RSS feed's channel: its items.
 */
data class Channel(val articles: List<Article>)

/**
 * One item of a feed. pubDate is in epoch milliseconds, 0 when the feed gives none or one that
 * cannot be read.
 */
data class Article(
        val title: String?,
        val link: String?,
        val description: String?,
        val image: String?,
        val pubDate: Long)
