package image.loader

import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.h_2

/**
 * Same as BitmapImageRequest but typed for GIF data. The request is reassigned when a listener is
 * attached, so loadInto sees the wrapped chain.
 */
class GifImageRequest(private var request: RequestBuilder<l6.c_2>) : ImageRequest {
    override fun withPlaceholderProvider(listener: () -> Unit): ImageRequest {
        // Notifies the caller once the resource is ready; returning false leaves Glide's own handling in place.
        request = request.listener(object : q6.e_2<l6.c_2> {
            override fun a(
                resource: l6.c_2,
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
        return this
    }

    override fun loadInto(view: ImageView) {
        request.into(view)
    }
}
