/*
 * Picks a subscriber label: branded company name, then displayName, then the email part before
 * '@'.
 */
package app.display

import com.almedor.resident.data.UserSubscriberDTO

fun UserSubscriberDTO.displayNameOf(): String? {
    val companyName = accountBranding?.companyName
    if (!companyName.isNullOrBlank()) {
        return companyName
    }

    val name = displayName
    if (!name.isNullOrBlank()) {
        return name
    }

    // An email without '@' is returned whole; a null email gives null.
    return email?.substringBefore('@', email)
}
