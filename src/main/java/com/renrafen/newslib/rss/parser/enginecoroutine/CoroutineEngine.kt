/*
 * Moves the blocking core fetch and parse calls onto the IO dispatcher so coroutines can call
 * them. A caller first gets the XML string with fetchXML, then passes it to parseXML to get a
 * Channel.
 */
package com.renrafen.newslib.rss.parser.enginecoroutine

import com.renrafen.newslib.rss.parser.Channel
import com.renrafen.newslib.rss.parser.core.CoreXMLFetcher
import com.renrafen.newslib.rss.parser.core.CoreXMLParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * 协程Api调用方式：
 */
object CoroutineEngine {
    suspend fun fetchXML(url: String, okHttpClient: OkHttpClient): String {
        return withContext(Dispatchers.IO) {
            CoreXMLFetcher.fetchXML(url, okHttpClient)
        }
    }

    suspend fun parseXML(xml: String): Channel {
        return withContext(Dispatchers.IO) {
            CoreXMLParser.parseXML(xml)
        }
    }
}
