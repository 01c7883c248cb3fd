package app.ui.helpers

import android.text.Editable
import android.text.TextWatcher

/**
 * Builds text watchers that hand each change, as a plain string, to one callback.
 */
object TextWatcherFactory {
    @JvmStatic
    fun create(onTextChanged: (String) -> Unit): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged(s?.toString() ?: "")
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
