package image.loader

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.h_2

/**
 * Holds the Glide bitmap request. withPlaceholderProvider replaces it with the listener-wrapped
 * chain, so loadInto uses whatever was attached last.
 */
class BitmapImageRequest(private var request: RequestBuilder<Bitmap>) : ImageRequest {
    override fun withPlaceholderProvider(listener: () -> Unit): ImageRequest {
        // Notifies the caller once the resource is ready; returning false leaves Glide's own handling in place.
        request = request.listener(object : q6.e_2<Bitmap> {
            override fun a(
                resource: Bitmap,
                model: Any,
                target: h_2?,
                dataSource: Y5.a_2,
                isFirstResource: Boolean
            ): Boolean {
                listener.invoke()
                return false
            }

            // Takes a possibly null GlideException and never calls the caller's listener.
            // Returning false keeps Glide's default handling.
            override fun b(
                e: GlideException?,
                model: Any?,
                target: h_2,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }
        })
        // Returns itself so a call chains straight into loadInto.
        return this
    }

    override fun loadInto(view: ImageView) {
        request.into(view)
    }
}
