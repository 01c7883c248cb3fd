package app.ui2

import com.bumptech.glide.load.model.GlideUrl

/**
 * Turns what a screen has for an image (a web address, a file, a uri, a resource id) into what
 * the image loaders take: web addresses become GlideUrls, everything else is loaded as it is.
 */
object ImageModel {
    fun from(value: Any?): Any? =
        if (value is String && (value.startsWith("http://") || value.startsWith("https://"))) {
            GlideUrl(value)
        } else {
            value
        }
}
