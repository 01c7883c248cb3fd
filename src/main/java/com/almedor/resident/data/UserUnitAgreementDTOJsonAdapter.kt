/*
 * Converts UserUnitAgreementDTO to and from JSON with Moshi's streaming reader and writer.
 * fromJson matches each incoming key against the options table by index and decodes the value
 * through a shared Long or String adapter. It keeps each value in a nullable local until the
 * object closes, then requires that all five Long fields were seen. toJson writes all eleven keys
 * in a fixed order. Both child adapters are fetched from the Moshi instance once, when the adapter
 * is constructed.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class UserUnitAgreementDTOJsonAdapter(moshi: Moshi) : JsonAdapter<UserUnitAgreementDTO>() {


    /**
     * selectName returns the position in this list, so the order must match the when branches in
     * fromJson: "UserId" is 0 and "UnitNumber" is 10. Inserting a key in the middle would shift
     * every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "UserId",
        "UserUnitAgreementId",
        "FirstName",
        "LastName",
        "Initials",
        "DisplayName",
        "UnitAgreementId",
        "PropertyId",
        "UnitId",
        "PropertyName",
        "UnitNumber",
    )


    /**
     * One adapter serves all five Long properties, both when reading and when writing.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "userId"
    )


    /**
     * The type is String?, so the nullable name and label fields accept a JSON null as null
     * instead of failing.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "firstName"
    )



    /**
     * Example:
     * {"UserId":5,"UserUnitAgreementId":9,"UnitAgreementId":3,"PropertyId":2,"UnitId":7,"Extra":1}
     * gives a DTO whose strings are all null, and "Extra" is skipped. If a key repeats, its later
     * value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): UserUnitAgreementDTO {
        // Every local starts as null, so after the loop a key that never appeared can be told
        // apart from one that was read.
        var userId: Long? = null
        var id: Long? = null
        var firstName: String? = null
        var lastName: String? = null
        var initials: String? = null
        var displayName: String? = null
        var unitAgreementId: Long? = null
        var propertyId: Long? = null
        var unitId: Long? = null
        var propertyName: String? = null
        var unitNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each required Long that decodes to null fails at once, and the error names both
                // the Kotlin property and the JSON key.
                0 -> {
                    userId = longAdapter.fromJson(reader)
                    if (userId == null) {
                        throw Util.unexpectedNull("userId", "UserId", reader)
                    }
                }

                1 -> {
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "UserUnitAgreementId", reader)
                    }
                }

                2 -> {
                    firstName = stringAdapter.fromJson(reader)
                }

                3 -> {
                    lastName = stringAdapter.fromJson(reader)
                }

                4 -> {
                    initials = stringAdapter.fromJson(reader)
                }

                5 -> {
                    displayName = stringAdapter.fromJson(reader)
                }

                6 -> {
                    unitAgreementId = longAdapter.fromJson(reader)
                    if (unitAgreementId == null) {
                        throw Util.unexpectedNull("unitAgreementId", "UnitAgreementId", reader)
                    }
                }

                7 -> {
                    propertyId = longAdapter.fromJson(reader)
                    if (propertyId == null) {
                        throw Util.unexpectedNull("propertyId", "PropertyId", reader)
                    }
                }

                8 -> {
                    unitId = longAdapter.fromJson(reader)
                    if (unitId == null) {
                        throw Util.unexpectedNull("unitId", "UnitId", reader)
                    }
                }

                9 -> {
                    propertyName = stringAdapter.fromJson(reader)
                }

                10 -> {
                    unitNumber = stringAdapter.fromJson(reader)
                }

                -1 -> {
                    // For an unknown key, selectName returns -1 without consuming the name.
                    // skipName consumes it, and skipValue then discards the value, including any
                    // nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run only after the whole object has been read, so the keys may arrive in
        // any order. Only the five Long fields are required; missing string keys just leave null.
        if (userId == null) {
            throw Util.missingProperty("userId", "UserId", reader)
        }
        if (id == null) {
            throw Util.missingProperty("id", "UserUnitAgreementId", reader)
        }
        if (unitAgreementId == null) {
            throw Util.missingProperty("unitAgreementId", "UnitAgreementId", reader)
        }
        if (propertyId == null) {
            throw Util.missingProperty("propertyId", "PropertyId", reader)
        }
        if (unitId == null) {
            throw Util.missingProperty("unitId", "UnitId", reader)
        }
        // The null checks above let Kotlin smart-cast the Long locals to non-null here.
        return UserUnitAgreementDTO(
            userId = userId,
            id = id,
            firstName = firstName,
            lastName = lastName,
            initials = initials,
            displayName = displayName,
            unitAgreementId = unitAgreementId,
            propertyId = propertyId,
            unitId = unitId,
            propertyName = propertyName,
            unitNumber = unitNumber
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: UserUnitAgreementDTO?
    ) {
        // A null value is rejected explicitly; callers that need to write null must go through a
        // nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written in a fixed order that does not depend on the input. Whether null
        // strings appear as JSON null or are dropped depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("UserId")
        longAdapter.toJson(writer, value_.userId)
        writer.name("UserUnitAgreementId")
        longAdapter.toJson(writer, value_.id)
        writer.name("FirstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("LastName")
        stringAdapter.toJson(writer, value_.lastName);
        writer.name("Initials")
        stringAdapter.toJson(writer, value_.initials);
        writer.name("DisplayName")
        stringAdapter.toJson(writer, value_.displayName);
        writer.name("UnitAgreementId")
        longAdapter.toJson(writer, value_.unitAgreementId);
        writer.name("PropertyId")
        longAdapter.toJson(writer, value_.propertyId);
        writer.name("UnitId")
        longAdapter.toJson(writer, value_.unitId);
        writer.name("PropertyName")
        stringAdapter.toJson(writer, value_.propertyName);
        writer.name("UnitNumber")
        stringAdapter.toJson(writer, value_.unitNumber);


        writer.endObject()
    }

    /**
     * This label identifies the adapter when it is printed, for example in error messages.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(UserUnitAgreementDTO)"
    }
}
