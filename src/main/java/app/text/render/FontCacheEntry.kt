/*
 * Snapshots a state's value at construction and reports staleness when that state now holds a
 * different object by identity, or when any ancestor entry is stale.
 */
package app.text.render

import W.w1_2
import android.graphics.Typeface

internal class FontCacheEntry(
    private val fontState: w1_2<*>,
    private val parent: FontCacheEntry?,
) {
    private val cachedValue: Any? = fontState.getValue()

    fun getTypeface(): Typeface {
        return cachedValue as Typeface
    }

    fun isStale(): Boolean {
        return when {
            fontState.getValue() === cachedValue -> parent != null && parent.isStale()
            else -> true
        }
    }
}
