/*
 * Returns the system locale's language code if it is one of four supported languages, otherwise
 * English.
 */
package com.renrafen.newslib.rss.data

import android.content.res.Resources
import java.util.Locale

object LanguageSetting {

    private fun getSupportLanguage() = listOf(
        Locale.ENGLISH,
        Locale.ITALIAN,
        Locale.JAPANESE,
        Locale.KOREAN
    )

    fun getDefaultLanguage(): String {
        val language = Resources.getSystem().configuration.locale.language
        // Matches on language code alone, so an Italian system gives "it" and a French one falls
        // back to "en".
        return getSupportLanguage().find { it.language == language }?.language ?: Locale.ENGLISH.language
    }
}
