package images

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import image.loader.ImageLoaders

/**
 * A fragment's image load: [onLoaded] runs once the image is shown, [into] starts the load into a
 * view, [preload] only fills the cache. A fragment without an activity loads nothing.
 */
class ImageLoad(private val request: RequestBuilder<Bitmap>?) {
    private var loaded: (() -> Unit)? = null

    fun onLoaded(action: () -> Unit): ImageLoad = apply { loaded = action }

    fun into(target: ImageView) {
        request?.listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean) = false

            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                loaded?.invoke()
                return false
            }
        })?.into(target)
    }

    fun preload() {
        request?.preload()
    }
}

/** Loads [data] (a URL, file, ...) for this fragment, showing [placeholder] until it arrives. */
fun Fragment.loadImage(data: Any?, @DrawableRes placeholder: Int = 0): ImageLoad = ImageLoad(activity?.let {
    if (placeholder != 0) ImageLoaders.loadBitmapDailyWithPlaceholder(it, data, placeholder) else ImageLoaders.loadBitmapDaily(it, data)
})

/** A load of [data] with no view and no placeholder, e.g. to preload it. */
fun Fragment.imageRequest(data: Any?): ImageLoad = loadImage(data)
