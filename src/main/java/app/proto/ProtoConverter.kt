package app.proto

import app.util.truncate
import io.heap.core.common.proto.CommonProtos
import java.util.Date

/** Conversions between the tracking code's plain values and the track messages. */
object ProtoConverter {
    private const val MAX_ATTRIBUTE_LENGTH = 1024

    fun truncate(value: String, maxLength: Int): Pair<String, Boolean> = app.util.truncate(value, maxLength)

    fun toProtoValues(values: Map<String, String>): Map<String, CommonProtos.Value> =
        values.mapValues { CommonProtos.Value.ofString(it.value) }

    fun fromTimestamp(time: Long): Date = Date(time)

    /** Blank keys are dropped; keys and values are cut to 1024 characters. */
    fun sanitizeAttributes(attributes: Map<String, String>): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        for ((key, value) in attributes) {
            if (key.isBlank()) continue
            result[truncate(key, MAX_ATTRIBUTE_LENGTH).first] = truncate(value, MAX_ATTRIBUTE_LENGTH).first
        }
        return result
    }
}
