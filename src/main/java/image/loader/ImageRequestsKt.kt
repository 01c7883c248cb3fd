/*
 * Chooses between the GIF and bitmap wrappers by asking ImageLoaders.isGif about the input. The
 * four Context functions differ only in which ImageLoaders builder they call: the daily or the
 * with-options family, each with or without a placeholder colour. The Fragment and View functions
 * forward to the Context ones. When no context is reachable, they return an EmptyImageRequest.
 */
package image.loader

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment

/**
 * The same data value decides the wrapper type and is then passed on to the loader.
 */
fun Context.forContext(data: Any?): ImageRequest {
    return if (ImageLoaders.isGif(data)) {
        GifImageRequest(ImageLoaders.loadDrawableDaily(this, data))
    } else {
        BitmapImageRequest(ImageLoaders.loadBitmapDaily(this, data))
    }
}

/**
 * colorHolder goes to the loader unchanged.
 */
fun Context.forContextAt(data: Any?, colorHolder: Int): ImageRequest {
    return if (ImageLoaders.isGif(data)) {
        GifImageRequest(ImageLoaders.loadDrawableDailyWithPlaceholder(this, data, colorHolder))
    } else {
        BitmapImageRequest(ImageLoaders.loadBitmapDailyWithPlaceholder(this, data, colorHolder))
    }
}

fun Fragment.forFragment(data: Any?): ImageRequest {
    // A fragment with no activity gets a request that loads nothing, so the call does not fail.
    return activity?.forContext(data) ?: EmptyImageRequest()
}

fun Fragment.forFragmentAt(data: Any?, colorHolder: Int): ImageRequest {
    return activity?.forContextAt(data, colorHolder) ?: EmptyImageRequest()
}

/**
 * Same GIF test as above, but using the with-options builders.
 */
fun Context.forContextDefault(url: Any?): ImageRequest {
    return if (ImageLoaders.isGif(url)) {
        GifImageRequest(ImageLoaders.loadDrawableWithOptions(this, url))
    } else {
        BitmapImageRequest(ImageLoaders.loadBitmapWithOptions(this, url))
    }
}

/**
 * Placeholder form of the with-options path.
 */
fun Context.forContextDefaultAt(url: Any?, colorHolder: Int): ImageRequest {
    return if (ImageLoaders.isGif(url)) {
        GifImageRequest(
            ImageLoaders.loadDrawableWithOptionsPlaceholder(
                this,
                url,
                colorHolder
            )
        )
    } else {
        BitmapImageRequest(
            ImageLoaders.loadBitmapWithOptionsPlaceholder(
                this,
                url,
                colorHolder
            )
        )
    }
}

fun View.forView(url: Any?): ImageRequest {
    // Falls back to the no-op request when the context is null.
    return context?.forContextDefault(url) ?: EmptyImageRequest()
}

fun View.forViewAt(url: Any?, colorHolder: Int): ImageRequest {
    // Same fallback, for the placeholder variant.
    return context?.forContextDefaultAt(url, colorHolder) ?: EmptyImageRequest()
}
