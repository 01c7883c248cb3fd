package app.branding

import java.util.Locale

/**
 * Utility class for parsing locale strings into Locale objects.
 *
 * This class provides methods to convert string representations of locales
 * into Java Locale objects, handling various formats and edge cases.
 */
class LocaleParser {

    /**
     * Converts a string representation of a locale into a Locale object.
     *
     * The string can be in the format:
     * - "language" (e.g., "en")
     * - "language_COUNTRY" (e.g., "en_US")
     * - "language_COUNTRY_VARIANT" (e.g., "en_US_POSIX")
     *
     * The method accepts both hyphen-minus ('-') and low line ('_') as
     * separators between language, country and variant.
     *
     * Special handling:
     * - "default" returns the current default locale
     * - null returns null
     *
     * @param localeTag The string representation of the locale, can be null
     * @return The corresponding Locale object, the default locale for "default", or null if the input is null
     */
    fun parseLocale(localeTag: String?): Locale? {
        // Only null returns null; every other input yields a Locale.
        if (localeTag == null) return null

        // Trim whitespace and convert hyphens to underscores for consistent parsing
        val normalizedTag = localeTag.trim().replace('-', '_')

        // Special handling for "default" locale
        if (normalizedTag.lowercase(Locale.getDefault()) == "default") {
            return Locale.getDefault()
        }

        // Example: "en-US-POSIX" becomes "en_US_POSIX", giving language "en", country "US" and
        // variant "POSIX".
        return when (normalizedTag.indexOf('_')) {
            -1 -> {
                // Language only (e.g., "en")
                Locale(normalizedTag, "")
            }

            else -> {
                val firstUnderscore = normalizedTag.indexOf('_')
                val language = normalizedTag.substring(0, firstUnderscore)
                val rest = normalizedTag.substring(firstUnderscore + 1)

                when (rest.indexOf('_')) {
                    -1 -> {
                        // Language and country only (e.g., "en_US")
                        Locale(language, rest)
                    }

                    else -> {
                        // Language, country, and variant (e.g., "en_US_POSIX")
                        val secondUnderscore = rest.indexOf('_')
                        val country = rest.substring(0, secondUnderscore)
                        // The variant keeps any further underscores: "a_b_c_d" gives variant
                        // "c_d".
                        val variant = rest.substring(secondUnderscore + 1)
                        Locale(language, country, variant)
                    }
                }
            }
        }
    }
}
