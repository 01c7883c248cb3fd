package app.epoxy

import android.view.View

/**
 * A view's visibility for a flag: true shows it, false takes it out of the layout. Read with
 * getValue(flag).
 */
val visibilityMap: Map<Boolean, Int> = mapOf(true to View.VISIBLE, false to View.GONE)
