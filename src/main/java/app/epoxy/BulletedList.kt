package app.epoxy

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import app.ui.helpers.dpToPxFromContext

/**
 * The parent line, then one bulleted line per element in list order. With no elements the result
 * is the parent line alone.
 */
fun Context.getBulletedList(parentListItemText: String, listElements: List<String>): CharSequence {
    val builder = SpannableStringBuilder(parentListItemText)
    listElements.forEach { element ->
        builder.append("\n")
        val start = builder.length
        builder.append(element)
        builder.setSpan(BulletSpan(dpToPxFromContext(8)), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
}
