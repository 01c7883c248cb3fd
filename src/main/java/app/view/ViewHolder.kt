package app.view

import android.view.View

/**
 * Holds one view for its whole life; root always returns it.
 */
open class ViewHolder(
        private val view: View
) {
    /**
     * Returns the view held by the holder
     */
    val root: View get() = view
}
