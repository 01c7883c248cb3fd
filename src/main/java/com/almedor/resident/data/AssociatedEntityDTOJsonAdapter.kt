package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON ⇄ DTO adapter for [AssociatedEntityDTO].
 *
 * Field mapping & null-policy:
 * • entityId      → "EntityId"      (Long)
 * • entityTypeId  → "EntityTypeId"  (Int)
 *
 * A missing key keeps the constructor default; an explicit null value makes
 * Moshi throw a JsonDataException with the JSON path attached.
 *
 * Two-phase parser:
 *   1. Direct constructor call when all names appear.
 *   2. Fallback   → reflective constructor with defaults + mask bits.
 */
class AssociatedEntityDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AssociatedEntityDTO>() {

    // ─── selection list & sub-adapters ──────────────────────────────────
    private val options = JsonReader.Options.of("EntityId", "EntityTypeId")

    /**
     * These adapters are for primitive types, yet a JSON null still comes back as null, which is
     * rejected below instead of being unboxed.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!,
                                                   emptySet(), "entityId")
    private val intAdapter  = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
                                                   emptySet(), "entityTypeId")

    /* cached reflective constructor (with mask support) */
    @Volatile private var constructor: Constructor<AssociatedEntityDTO>? = null

    // ─── deserialise ───────────────────────────────────────────────────
    override fun fromJson(reader: JsonReader): AssociatedEntityDTO {
        var entityId: Long = 0L
        var entityTypeId: Int = 0

        // One bit per field (bit0, bit1); a bit is cleared once its value was read.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    entityId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("entityId", "EntityId", reader)
                    // Clears bit 0, and EntityTypeId clears bit 1. Example: only "EntityId"
                    // present gives mask 0xFFFFFFFE.
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    entityTypeId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("entityTypeId", "EntityTypeId", reader)
                    mask = mask and 0x2.inv()
                }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        // Consumes the closing brace so the reader is positioned correctly for the caller.
        reader.endObject()

        // ── direct construction (all fields present) ───────────────
        if (mask == 0xFFFFFFFC.toInt()) {
            return AssociatedEntityDTO(
                entityId      = entityId,
                entityTypeId  = entityTypeId
            )
        }

        // ── fallback: reflective constructor w/ defaults & mask ────
        val localConstructor = constructor
            ?: AssociatedEntityDTO::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,   // entityId
                Int::class.javaPrimitiveType,    // entityTypeId
                Int::class.javaPrimitiveType,    // mask
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructor = it }
        // In the synthetic constructor, each set mask bit makes it use that parameter's declared
        // default. The trailing null fills the marker slot. The constructor is looked up once and
        // then cached.
        return localConstructor.newInstance(entityId, entityTypeId, mask, null)
    }

    // ─── serialise ─────────────────────────────────────────────────────
    override fun toJson(writer: JsonWriter, value: AssociatedEntityDTO?) {
        writer.run {
            // A null value throws instead of writing JSON null.
            value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            beginObject()
            name("EntityId")     ; longAdapter.toJson(this, value.entityId)
            name("EntityTypeId") ; intAdapter.toJson(this, value.entityTypeId)
            endObject()
        }
    }

    override fun toString() = "GeneratedJsonAdapter(AssociatedEntityDTO)"
}
