/*
 * Shows, clears and auto-clears a TextInputLayout error, and sets an EditText's text only when it
 * differs.
 */
package app.epoxy

import android.widget.EditText
import app.ui.helpers.TextWatcherFactory
import app.util3.UiEventTracker
import com.google.android.material.textfield.TextInputLayout

fun EditText.clearErrorOnTextChange(textInputLayout: TextInputLayout) {
    UiEventTracker.addTextChangedListenerSafely(this, TextWatcherFactory.create { clearErrorOnInput(textInputLayout, it) })
}

private fun clearErrorOnInput(textInputLayout: TextInputLayout, text: String) {
    textInputLayout.clearError()
}

fun TextInputLayout.clearError() {
    this.error = null
}

fun EditText.setTextIfChanged(newText: String?) {
    // Skipping equal text avoids firing the text watchers again. A null newText never equals the
    // current text, so it is always passed on.
    if (text.toString() != newText) {
        UiEventTracker.setTextSafely(this, newText)
    }
}

fun TextInputLayout.showError(message: String) {
    isErrorEnabled = true
    error = message
}
