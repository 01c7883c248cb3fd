package app.events

/** Who and when a tracked message belongs to. */
data class TrackingContext(
    val envId: String,
    val userId: String,
    val sessionId: String,
    val timestamp: Long
)
