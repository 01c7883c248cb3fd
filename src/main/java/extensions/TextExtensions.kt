package extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/** This text in [color] (a colour value, not a resource id). */
fun String.coloredText(color: Int): SpannableString = SpannableString(this).apply {
    setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
