package app.ui.capture

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.logging.Logger

/**
 * Returns the text for this span if the TextView's CharSequence is an
 * instance of Spanned, the span is present in that CharSequence, and
 * the CharSequence is not null.
 */
fun TextView.extractSpanText(span: ClickableSpan) : String? {
    val text = this.text
    // The text is a platform type, so it is checked for null despite the non-null Kotlin view.
    if (text == null) {
        Logger.debug("Found null text in TextView when capturing link click.")
        return null
    }
    if (text !is Spanned) {
        Logger.debug("CharSequence $text is not an instance of android.text.Spanned")
        return null
    }

    // Both return -1 when the span is not attached to this text. subSequence then throws, and the
    // result is null.
    val start = text.getSpanStart(span)
    val end = text.getSpanEnd(span)
    return try {
        text.subSequence(start, end).toString()
    } catch (e: IndexOutOfBoundsException) {
        null
    }
}
