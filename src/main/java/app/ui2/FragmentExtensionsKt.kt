/*
 * Inline extensions that first convert any value with ImageModel.from. Each then passes it to the
 * matching image-loader entry point for a context, fragment, fragment with id, default context or
 * view, and returns that ImageRequest.
 */
package app.ui2

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import image.loader.ImageRequest
import image.loader.forContext
import image.loader.forContextDefault
import image.loader.forFragment
import image.loader.forFragmentAt
import image.loader.forView

/**
 * Being inlined, each call expands at the call site into the conversion plus one loader call.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Context.provideForContext(value: Any?): ImageRequest {
    return forContext(ImageModel.from(value))
}

@Suppress("NOTHING_TO_INLINE")
inline fun Fragment.provideForFragment(value: Any?): ImageRequest {
    return forFragment(ImageModel.from(value))
}

@Suppress("NOTHING_TO_INLINE")
inline fun Fragment.provideForFragmentId(value: Any?, id: Int): ImageRequest {
    return forFragmentAt(ImageModel.from(value), id)
}

@Suppress("NOTHING_TO_INLINE")
inline fun Context.provideForApplication(value: Any?): ImageRequest {
    return forContextDefault(ImageModel.from(value))
}

@Suppress("NOTHING_TO_INLINE")
inline fun View.provideForView(value: Any?): ImageRequest {
    return forView(ImageModel.from(value))
}
