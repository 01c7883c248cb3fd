/*
 * Converts PushNotificationOptOutDTO to and from a JSON object of six keys using three shared
 * adapters. One Long adapter serves both ids, one String adapter serves the three text fields, and
 * one Boolean adapter serves the opt-out flag. fromJson gathers values into locals plus a bitmask,
 * then uses the plain constructor when all six keys were seen and the cached defaults constructor
 * otherwise. toJson always emits all six keys.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PushNotificationOptOutDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PushNotificationOptOutDTO>() {
    /**
     * Index i of this list clears bit 1 shl i in fromJson, from 0x1 for
     * PushNotificationSubCategoryId to 0x20 for IsOptedOut.
     */
    private val options =
        JsonReader.Options.of(
            "PushNotificationSubCategoryId",
            "PushNotificationSubCategoryName",
            "PushNotificationCategory",
            "PushNotificationCategoryName",
            "PushNotificationCategoryDescription",
            "IsOptedOut",
        )

    /**
     * Used both for the subcategory id and for PushNotificationCategory, which the DTO holds as
     * categoryId.
     */
    private val idAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, kotlin.collections.emptySet(), "id")

    /**
     * Serves all three text fields, and its results are assigned without a null check, so a JSON
     * null there is kept instead of rejected.
     */
    private val subCategoryNameAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, kotlin.collections.emptySet(), "subCategoryName")

    private val isOptedOutAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, kotlin.collections.emptySet(), "isOptedOut")

    /**
     * Looked up on the first call that misses a key and kept for later calls; a race between
     * threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PushNotificationOptOutDTO>? = null

    /**
     * Both ids and IsOptedOut throw on JSON null, while the text fields accept it. Unknown keys
     * are skipped, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): PushNotificationOptOutDTO {
        var id = 0L

        var subCategoryName: String? = null

        var categoryId = 0L

        var categoryName: String? = null
        var categoryDescription: String? = null

        // Like the other placeholders, false matters only when IsOptedOut was read; otherwise the
        // constructor's default replaces it.
        var isOptedOut = false

        // Each field that is read clears its bit; fields left set take the constructor's defaults
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "PushNotificationSubCategoryId",
                        reader
                    )
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    subCategoryName = subCategoryNameAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    categoryId = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "categoryId",
                        "PushNotificationCategory",
                        reader
                    )
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    categoryName = subCategoryNameAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    categoryDescription = subCategoryNameAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    isOptedOut = isOptedOutAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isOptedOut",
                        "IsOptedOut",
                        reader
                    )
                    mask = mask and 0x20.inv()
                }
                -1 -> {
                    // Discards keys outside options, both the name and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All 6 fields were present
        if (mask == -64) {
            // -64 is -1 with the low six bits cleared, reached only when every branch 0 through 5
            // ran.
            return PushNotificationOptOutDTO(
                id = id,
                subCategoryName = subCategoryName,
                categoryId = categoryId,
                categoryName = categoryName,
                categoryDescription = categoryDescription,
                isOptedOut = isOptedOut,
            )
        }

        // Missing fields get their defaults through the synthetic defaults constructor
        val localConstructor: Constructor<PushNotificationOptOutDTO> =
            this.constructorRef ?: PushNotificationOptOutDTO::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Example: an object without IsOptedOut leaves only bit 0x20 set, so mask is -32. The
        // constructor then applies the default for isOptedOut and uses the five values that were
        // read.
        return localConstructor.newInstance(
            id,
            subCategoryName,
            categoryId,
            categoryName,
            categoryDescription,
            isOptedOut,
            mask,
            null,
        )
    }

    /**
     * Writes the six keys in options order and rejects a null DTO instead of writing JSON null.
     */
    override fun toJson(
        writer: JsonWriter,
        value: PushNotificationOptOutDTO?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("PushNotificationSubCategoryId")
        idAdapter.toJson(writer, value.id)
        writer.name("PushNotificationSubCategoryName")
        subCategoryNameAdapter.toJson(writer, value.subCategoryName)
        writer.name("PushNotificationCategory")
        idAdapter.toJson(writer, value.categoryId)
        writer.name("PushNotificationCategoryName")
        subCategoryNameAdapter.toJson(writer, value.categoryName)
        writer.name("PushNotificationCategoryDescription")
        subCategoryNameAdapter.toJson(writer, value.categoryDescription)
        writer.name("IsOptedOut")
        isOptedOutAdapter.toJson(writer, value.isOptedOut)
        writer.endObject()
    }

    override fun toString(): String =
        buildString {
            append("GeneratedJsonAdapter(").append("PushNotificationOptOutDTO").append(')')
        }
}
