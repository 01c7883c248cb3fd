/*
 * Defines a string-keyed bitmap cache and a process-wide LRU implementation whose size is measured
 * in kilobytes.
 */
package app.ui.style

import android.graphics.Bitmap
import android.util.LruCache
import kotlin.math.min

interface ImageCache {

    fun get(key: String): Bitmap?

    fun put(key: String, bitmap: Bitmap)

    fun clear()

    object LruImageCache : ImageCache {

        // Size in kilobytes: an eighth of the maximum heap, at most 10 MB.
        private val cacheSize = min(((Runtime.getRuntime().maxMemory() / 1024) / 8).toInt(), 10 * 1024)
        // With a 256 MB heap, an eighth is 32768 KB, so the 10240 KB cap applies.
        private val cache = object : LruCache<String, Bitmap>(cacheSize) {
            // Entries are weighed in whole kilobytes; a 400x300 ARGB_8888 bitmap of 480000 bytes
            // counts as 468.
            override fun sizeOf(key: String, bitmap: Bitmap) = bitmap.byteCount / 1024
        }

        override fun get(key: String) = cache.get(key)

        override fun put(key: String, bitmap: Bitmap) {
            cache.put(key, bitmap)
        }

        override fun clear() {
            cache.evictAll()
        }
    }
}
