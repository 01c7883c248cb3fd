package app.payment

import android.content.Context
import com.bumptech.glide.Glide

/**
 * Fetches an image into Glide's cache ahead of the screen that shows it, so it appears at once
 * there.
 */
object ImageLoader {
    fun load(context: Context, url: String) {
        Glide.with(context).load(url).preload()
    }

    fun preload(context: Context, url: String) = load(context, url)
}
