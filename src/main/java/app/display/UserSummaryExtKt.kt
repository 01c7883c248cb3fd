/*
 * Derives a per-id cache key, a company or individual drawable id, and empty-string fallbacks for
 * display text.
 */
package app.display

import com.almedor.resident.data.UserSummaryDTO
import app.resources2.DrawableIds

/**
 * Presentation helpers for UserSummaryDTO.
 */

/**
 * Cache key for this user.
 */
fun UserSummaryDTO.userCacheKey(): String {
    return "user_$id";
}

fun UserSummaryDTO.displayEmailOrEmpty(): String {
    // Companies always get ""; others get initials, not an email.
    return if (isCompany) "" else initials ?: ""
}

fun UserSummaryDTO.statusLabelRes(): Int {
    // Returns a DrawableIds value chosen by isCompany.
    return if (isCompany) DrawableIds.company else DrawableIds.individual;
}

fun UserSummaryDTO.getDescriptionOrEmpty(): String {
    return displayName ?: ""
}
