/*
 * Turns a RentersInsurancePolicyUserDTO into a JSON object and back. fromJson makes one pass over
 * the object's names. It matches each name against options by index, keeps the values in locals
 * and builds the DTO once the object closes. toJson writes the seven JSON keys in a fixed order.
 * Both methods take their adapters for Long, String and Boolean from the Moshi instance passed in
 * at construction.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

/**
 * Missing keys keep the constructor's defaults; a JSON null for a number or flag throws. The
 * form-only fields selected and isLocked are neither read nor written.
 */
class RentersInsurancePolicyUserDTOJsonAdapter(moshi: Moshi) :
        JsonAdapter<RentersInsurancePolicyUserDTO>() {
    /**
     * Each name's position here is its case number in fromJson's when: UserId is 0 and IsMember is
     * 6, so this list and those cases must change together.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("UserId", "Name", "FirstName", "IsPrimary",
                    "IsActive", "IsAdmin", "IsMember")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "userId")
    /**
     * One nullable string adapter serves both Name and FirstName.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "isPrimary")

    override fun fromJson(reader: JsonReader): RentersInsurancePolicyUserDTO {
        // The locals start at the constructor's defaults, so a key missing from the JSON leaves
        // that default in place.
        var userId = 0L
        var name: String? = null
        var firstName: String? = null
        var isPrimary = false
        var isActive = false
        var isAdmin = false
        var isMember = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped along with the name, so the next hasNext sees the
                    // following name.
                    reader.skipValue()
                }
                // A present null is an error, unlike an absent key: {"UserId":null} throws, while
                // {} gives userId 0.
                0 -> userId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userId", "UserId", reader)
                // Name and FirstName accept JSON null and keep it as null.
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> firstName = nullableStringAdapter.fromJson(reader)
                3 -> isPrimary = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isPrimary", "IsPrimary", reader)
                4 -> isActive = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isActive", "IsActive", reader)
                5 -> isAdmin = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isAdmin", "IsAdmin", reader)
                6 -> isMember = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isMember", "IsMember", reader)
            }
        }
        reader.endObject()
        // selected and isLocked are not passed, so every parsed user has both set to false.
        return RentersInsurancePolicyUserDTO(userId = userId, name = name, firstName = firstName,
                isPrimary = isPrimary, isActive = isActive, isAdmin = isAdmin, isMember = isMember)
    }

    /**
     * A null value throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: RentersInsurancePolicyUserDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("UserId")
        longAdapter.toJson(writer, value_.userId)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("FirstName")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("IsPrimary")
        booleanAdapter.toJson(writer, value_.isPrimary)
        writer.name("IsActive")
        booleanAdapter.toJson(writer, value_.isActive)
        writer.name("IsAdmin")
        booleanAdapter.toJson(writer, value_.isAdmin)
        writer.name("IsMember")
        booleanAdapter.toJson(writer, value_.isMember)
        writer.endObject()
    }

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("RentersInsurancePolicyUserDTO").append(')')
    }
}
