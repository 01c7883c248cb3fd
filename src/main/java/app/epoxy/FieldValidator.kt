package app.epoxy

import com.google.android.material.textfield.TextInputLayout

/**
 * Puts field errors on the form: each request field key (as the server names it in its field
 * errors, e.g. "AccountNumber" or "BillingAddress.FirstName") is registered with the layout that
 * shows its message. Several keys may share one layout; keys nobody registered are skipped.
 */
class FieldValidator {
    private val layouts = LinkedHashMap<String, TextInputLayout>()

    fun register(key: String, layout: TextInputLayout): FieldValidator {
        layouts[key] = layout
        return this
    }

    /** Every key of the group shows its error on the one layout. */
    fun registerAll(keys: List<String>, layout: TextInputLayout): FieldValidator {
        keys.forEach { register(it, layout) }
        return this
    }

    /** The card form's names for [register] and [registerAll]. */
    fun addField(key: String, layout: TextInputLayout) = register(key, layout)

    fun addFields(keys: List<String>, layout: TextInputLayout) = registerAll(keys, layout)

    /** The bank-account form's names for [registerAll] and [showErrors]. */
    fun addGroup(keys: List<String>, layout: TextInputLayout) = registerAll(keys, layout)

    fun mapErrors(fieldErrors: Map<String, String>) = showErrors(fieldErrors)

    /** A dropdown's layout shows its key's error like a text field's. */
    fun registerDropdown(key: String, layout: TextInputLayout) = register(key, layout)

    fun clearError(key: String) {
        layouts[key]?.clearError()
    }

    /** Shows each message on the layout registered for its key; returns whether any was shown. */
    fun showErrors(fieldErrors: Map<String, String>): Boolean {
        var shown = false
        for ((key, message) in fieldErrors) {
            val layout = layouts[key] ?: continue
            layout.showError(message)
            shown = true
        }
        return shown
    }
}
