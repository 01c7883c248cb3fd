package app.branding

/**
 * A value that may be absent, for streams that cannot carry null (RxJava): the stores emit an
 * empty one when the session is cleared.
 */
data class OptionalValue<out T>(val value: T?)
