/*
 * Holds a message and an optional triple of a nullable string, a save-result observable and a
 * callback, both defaulting to empty or null. Equality and hashCode cover both fields, with the
 * triple compared through its components' own equals, and componentN functions allow
 * destructuring.
 */
package app.di3

import io.reactivex.rxjava3.core.Observable

class SuccessMessage(
    val message: String = "",
    val action: Triple<String?, Observable<StorageSaveResult>, (StorageSaveResult) -> Unit>? = null
) {
    operator fun component1() = message
    operator fun component2() = action

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessMessage) return false

        if (message != other.message) return false
        if (action != other.action) return false

        return true
    }

    override fun hashCode(): Int {
        var result = message.hashCode()
        result = 31 * result + (action?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SuccessMessageViewModel(message=$message, action=$action)"
    }
}
