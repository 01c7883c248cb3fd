package app.events

/**
 * A bare signal: a stream of these tells only that something happened (a retry, a refresh, a
 * cleared session), with nothing more to carry.
 */
enum class Event {
    INSTANCE,
    // IntentResolver: a payment shortcut opened before the feature flags were checked again
    FEATURE_FLAG_LATE_CHECK
}
