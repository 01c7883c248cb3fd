package app.branding

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.util3.UiEventTracker
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor

/**
 * An interceptor that sets the contentDescription of an inflated TextView (not an EditText) to its text,
 * or to its hint when the text is blank, and keeps it updated while the text changes.
 */
class TextDescriptionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): InflateResult {
        // The chain runs first, so the inflated view exists before its description is set.
        val resp = chain.proceed(chain.request())
        // Attempt to include the text content description.
        resp.view?.let {
            // EditText extends TextView, so it has to be excluded explicitly.
            if (it is TextView && it !is EditText) {
                // Newlines become spaces; blank or null text falls back to the hint, which may
                // itself be null.
                it.contentDescription = (it.text?.takeIf { it.isNotBlank() }
                    ?.toString()?.replace("\n", " ") ?: it.hint)
                UiEventTracker.addTextChangedListenerSafely(it,
                    object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            // Same rule as at inflation, applied again after every edit.
                            it.contentDescription = s?.takeIf { text ->
                                text.isNotBlank()
                            }?.toString()?.replace("\n", " ") ?: it.hint
                        }
                    })
            }
        }
        return resp
    }
}
