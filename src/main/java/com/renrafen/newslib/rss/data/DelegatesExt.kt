package com.renrafen.newslib.rss.data

/**
 * Property delegates of the news library.
 */
object DelegatesExt {
    fun <T : Any> notNullSingleValue() = NotNullSingleValueVar<T>()
}
