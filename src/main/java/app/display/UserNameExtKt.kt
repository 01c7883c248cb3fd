/*
 * Getters on UserDTO that fall back to a placeholder or empty string when the source field is null
 * or blank.
 */
package app.display

import com.almedor.resident.data.UserDTO

fun UserDTO.firstNameOrEmpty(): String {
    // A leading space makes the first element "", which is returned.
    return displayName?.split(" ")?.firstOrNull() ?: ""
}

fun UserDTO.displayNameOrDefault(placeholder: String): String {
    // Returns homePhone, not a name field.
    return if (homePhone.isNullOrBlank()) placeholder else homePhone
}

fun UserDTO.secondaryNameOrDefault(placeholder: String): String {
    return mobilePhone?.takeUnless { it.isBlank() } ?: placeholder
}

fun UserDTO.phoneOrDefault(placeholder: String): String {
    return if (workPhone.isNullOrBlank()) placeholder else workPhone
}
