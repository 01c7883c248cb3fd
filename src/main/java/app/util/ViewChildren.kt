/*
 * Lists a ViewGroup's direct children in index order.
 */
package app.util

import android.view.View
import android.view.ViewGroup

/**
 * ViewGroup - Extension Functions.
 */

fun ViewGroup.getChildren(): List<View> {
    return (0 until childCount).map { getChildAt(it) }
}
