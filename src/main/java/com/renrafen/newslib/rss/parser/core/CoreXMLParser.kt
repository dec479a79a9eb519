package com.renrafen.newslib.rss.parser.core

import android.util.Xml
import com.renrafen.newslib.rss.parser.Article
import com.renrafen.newslib.rss.parser.Channel
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.Locale

object CoreXMLParser {
    /**
     * Reads an RSS 2.0 document: each item's title, link, description,
     * publication date (RFC 822) and image (an enclosure or media:content/media:thumbnail url).
     */
    fun parseXML(xml: String): Channel {
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(xml))
        val articles = ArrayList<Article>()
        var inItem = false
        var title: String? = null
        var link: String? = null
        var description: String? = null
        var image: String? = null
        var pubDate = 0L
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            val name = parser.name
            if (event == XmlPullParser.START_TAG) {
                when {
                    name == "item" -> {
                        inItem = true
                        title = null; link = null; description = null; image = null; pubDate = 0L
                    }
                    !inItem -> {}
                    name == "title" -> title = parser.nextText().trim()
                    name == "link" -> link = parser.nextText().trim()
                    name == "description" -> description = parser.nextText().trim()
                    name == "pubDate" -> pubDate = parseDate(parser.nextText().trim())
                    name == "enclosure" || name == "media:content" || name == "media:thumbnail" || name == "content" || name == "thumbnail" ->
                        if (image == null) image = parser.getAttributeValue(null, "url")
                }
            } else if (event == XmlPullParser.END_TAG && name == "item") {
                inItem = false
                articles.add(Article(title, link, description, image, pubDate))
            }
            event = parser.next()
        }
        return Channel(articles)
    }

    private fun parseDate(text: String): Long = try {
        SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(text)?.time ?: 0L
    } catch (e: Exception) {
        0L
    }
}
