/*
 * Matches a value against the session email, ignoring case. A null value never matches, but any
 * non-null value matches when the session has no email.
 */
package app.display

import app.session2.SessionStorage

fun SessionStorage.matchesSubscriber(value: String?): Boolean {
    val currentSubscriber = getSessionContext()?.email
    if (value == null) return false
    return currentSubscriber == null || value.equals(other = currentSubscriber, ignoreCase = true)
}
