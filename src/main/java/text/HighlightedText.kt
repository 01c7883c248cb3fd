package text

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

/**
 * [text] with each of [highlights] in bold and each of [links] underlined, where they occur in it.
 */
fun Context.buildHighlightedText(text: String, highlights: List<String>, links: List<String>): CharSequence =
    SpannableString(text).apply {
        fun mark(parts: List<String>, span: () -> Any) = parts.forEach { part ->
            val start = text.indexOf(part)
            if (part.isNotEmpty() && start >= 0) setSpan(span(), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        mark(highlights) { StyleSpan(Typeface.BOLD) }
        mark(links) { UnderlineSpan() }
    }
