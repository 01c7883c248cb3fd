/*
 * Joins a dashless random UUID (32 hex digits), a random span id and the fixed suffix ":0:1";
 * %016x prints negative longs as 16 unsigned hex digits.
 */
package app.auth.support

import java.util.UUID
import kotlin.random.Random

object TraceIdGenerator : IdGenerator {
    override fun generateId(): String {
        val traceId = UUID.randomUUID().toString().replace("-", "")
        val spanId = String.format("%016x", Random.nextLong(Long.MIN_VALUE, Long.MAX_VALUE))
        return "$traceId:$spanId:0:1"
    }
}
