package app.branding

/**
 * A wrapper that can contain either a value or nothing (null).
 */
data class Optional(
    val value: Any?
)
