/*
 * Converts UserUnitAgreementsSummaryDTO to and from JSON objects with the keys Id, DisplayName,
 * Initials, NumberOfUnitAgreements, PropertyName and UnitNumber. fromJson reads the object key by
 * key and dispatches each known name, by its index in options, to a Long, Int or String delegate
 * taken from Moshi once at construction. It collects the values in local variables and then builds
 * the DTO. Only Id and NumberOfUnitAgreements are required, and the four strings may be absent or
 * null. toJson writes all six keys in a fixed order, nulls included.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class UserUnitAgreementsSummaryDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserUnitAgreementsSummaryDTO>() {
    /**
     * Each name's position here is the index that the when branches in fromJson match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "DisplayName",
            "Initials", "NumberOfUnitAgreements", "PropertyName", "UnitNumber")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * One adapter serves all four nullable string fields, and no null check follows its reads.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "displayName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "numberOfUnitAgreements")

    override fun fromJson(reader: JsonReader): UserUnitAgreementsSummaryDTO {
        var id: Long? = null
        var displayName: String? = null
        var initials: String? = null
        var numberOfUnitAgreements: Int? = null
        var propertyName: String? = null
        var unitNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Id and NumberOfUnitAgreements reject a JSON null here, and the error names both
                // the Kotlin property and the JSON key.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "Id", reader)
                1 -> displayName = stringAdapter.fromJson(reader)
                2 -> initials = stringAdapter.fromJson(reader)
                3 -> numberOfUnitAgreements = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("numberOfUnitAgreements",
                                "NumberOfUnitAgreements", reader)
                4 -> propertyName = stringAdapter.fromJson(reader)
                5 -> unitNumber = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so skipName must consume it
                    // before this call drops the value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent optional string stays null. For example, {"Id":7,"NumberOfUnitAgreements":2}
        // yields a DTO whose four strings are all null, while an absent Id or count throws
        // instead.
        return UserUnitAgreementsSummaryDTO(
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            displayName = displayName,
            initials = initials,
            numberOfUnitAgreements =  numberOfUnitAgreements ?: throw Util.missingProperty("numberOfUnitAgreements", "NumberOfUnitAgreements", reader),
            propertyName = propertyName,
            unitNumber = unitNumber
        )
    }

    override fun toJson(writer: JsonWriter, value: UserUnitAgreementsSummaryDTO?) {
        // This adapter rejects a null DTO, and callers that need nullable values must use the
        // nullSafe wrapper named in the message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        longAdapter.toJson(writer, value.id)
        writer.name("DisplayName")
        stringAdapter.toJson(writer, value.displayName)
        writer.name("Initials")
        stringAdapter.toJson(writer, value.initials)
        writer.name("NumberOfUnitAgreements")
        intAdapter.toJson(writer, value.numberOfUnitAgreements)
        writer.name("PropertyName")
        stringAdapter.toJson(writer, value.propertyName)
        writer.name("UnitNumber")
        stringAdapter.toJson(writer, value.unitNumber)
        writer.endObject()
    }

    /**
     * The capacity 50 matches the text exactly: 21 characters for the prefix, 28 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("UserUnitAgreementsSummaryDTO")
                .append(')')
    }
}
