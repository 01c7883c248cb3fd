package com.almedor.resident.fragment.signIn

import android.view.View
import android.widget.TextView

/** Shows the view only while it holds non-blank text. */
fun updateVisibilityFromText(view: TextView) {
    view.updateTextVisibility()
}

private fun TextView.updateTextVisibility() {
    visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
}
