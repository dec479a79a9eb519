package com.renrafen.newslib.rss.parser.core

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

object CoreXMLFetcher {
    /** Reads the feed at the URL; an unreachable server or a failed answer throws IOException. */
    fun fetchXML(url: String, okHttpClient: OkHttpClient): String {
        okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code()} for $url")
            }
            return response.body()?.string() ?: ""
        }
    }
}
