package com.almedor.resident.view.util

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView whose content height can be read from outside, so that a caller can tell when the
 * page has been scrolled to its end.
 */
class MeasurableWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    public override fun computeVerticalScrollRange(): Int = super.computeVerticalScrollRange()
}
