package image.loader

import android.widget.ImageView

// Used when no context is available; ignores listeners and loads nothing.
class EmptyImageRequest : ImageRequest {
    override fun withPlaceholderProvider(listener: () -> Unit): ImageRequest = this

    /**
     * Leaves the view untouched, so any image already shown stays.
     */
    override fun loadInto(view: ImageView) {}
}
