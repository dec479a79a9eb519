/*
 * Pairs a Source with a mutable followed flag.
 */
package com.renrafen.newslib.rss.data.model

import com.renrafen.newslib.rss.data.db.Source

data class FollowedInfo(
        val source: Source,
        var isFollowed: Boolean
)
