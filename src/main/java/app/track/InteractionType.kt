package app.track

import io.heap.core.common.proto.TrackProtos

/** The built-in kinds of interaction the trackers report. */
enum class InteractionType {
    TOUCH,
    CHANGE;

    fun toProto(): TrackProtos.BuiltinKind = when (this) {
        TOUCH -> TrackProtos.BuiltinKind.TOUCH
        CHANGE -> TrackProtos.BuiltinKind.CHANGE
    }
}
