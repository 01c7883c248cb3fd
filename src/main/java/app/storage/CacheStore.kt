package app.storage

import app.events.TrackingContext
import io.heap.core.common.proto.TrackProtos
import java.util.Date

/** Where finished track messages are kept until they are uploaded. */
interface CacheStore {
    fun persistMessage(
        envId: String?,
        userId: String?,
        sessionId: String?,
        time: Date,
        message: TrackProtos.Message.Builder,
        trackingContext: TrackingContext
    )
}
