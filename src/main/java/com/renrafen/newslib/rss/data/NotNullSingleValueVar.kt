/*
 * Property delegate holding a non-null value that can be set exactly once and read only after
 * being set.
 */
package com.renrafen.newslib.rss.data

import kotlin.reflect.KProperty

class NotNullSingleValueVar<T : Any> {
    private var value: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value ?: error("${property.name} not initialized")

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // A second assignment throws even when the new value equals the stored one, so the first
        // value always wins.
        if (this.value != null) {
            error("${property.name} already initialized")
        }

        this.value = value
    }
}
