package views

import com.google.android.material.textfield.TextInputLayout

/** Takes the field's error message away (as a new entry does). */
fun TextInputLayout.resetError() {
    error = null
    isErrorEnabled = false
}
