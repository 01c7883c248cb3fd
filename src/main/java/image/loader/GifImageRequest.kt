/*
 * Plays the same role as the bitmap wrapper, but for requests that decode to an animated
 * GifDrawable. withPlaceholderProvider swaps the stored builder for a copy carrying a listener.
 * loadInto then hands the builder to Glide for the target ImageView. Because of this, the callback
 * must be attached first.
 */
package image.loader

import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GifImageRequest(private var request: RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) : ImageRequest {
    /**
     * Calling this twice keeps only the second callback, since listener() replaces rather than
     * adds.
     */
    override fun withPlaceholderProvider(listener: () -> Unit): ImageRequest {
        // Notifies the caller once the resource is ready; returning false leaves Glide's own handling in place.
        request = request.listener(object : RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable> {
            override fun onResourceReady(
                resource: com.bumptech.glide.load.resource.gif.GifDrawable,
                model: Any,
                target: Target<com.bumptech.glide.load.resource.gif.GifDrawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Fires when the GIF is ready to show, before Glide hands it to the view.
                listener.invoke()
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<com.bumptech.glide.load.resource.gif.GifDrawable>,
                isFirstResource: Boolean
            ): Boolean {
                // A failure is passed on to Glide unchanged, and the callback is not invoked.
                return false
            }
        })
        // Returned for chaining.
        return this
    }

    override fun loadInto(view: ImageView) {
        // Starts the GIF load into the view.
        request.into(view)
    }
}
