/*
 * Wraps a Glide bitmap request so a caller can attach a success callback and then start the load
 * into an ImageView. Attaching the callback replaces the held builder with the one Glide returns.
 * For that reason withPlaceholderProvider has to run before loadInto to have any effect.
 */
package image.loader

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class BitmapImageRequest(private var request: RequestBuilder<Bitmap>) : ImageRequest {
    /**
     * Glide's listener() replaces any earlier listener, so only the callback from the last call is
     * kept.
     */
    override fun withPlaceholderProvider(listener: () -> Unit): ImageRequest {
        // Notifies the caller once the resource is ready; returning false leaves Glide's own handling in place.
        request = request.listener(object : RequestListener<Bitmap> {
            override fun onResourceReady(
                resource: Bitmap,
                model: Any,
                target: Target<Bitmap>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // The callback gets no bitmap; it only signals that a load succeeded.
                listener.invoke()
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>,
                isFirstResource: Boolean
            ): Boolean {
                // A failed load never calls the callback.
                return false
            }
        })
        // Returning the same wrapper allows chaining into loadInto.
        return this
    }

    override fun loadInto(view: ImageView) {
        // Starts the load with every option attached so far.
        request.into(view)
    }
}
