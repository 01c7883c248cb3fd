/*
 * Converts between UserUnitAgreementSearchResultDTO and JSON objects with the keys AccountId,
 * UserId, Address and UserUnitAgreement, using Moshi. fromJson reads the object once. It matches
 * each name against the options table and passes the value to a delegate adapter taken from the
 * Moshi instance at construction. toJson writes the four names in a fixed order through the same
 * delegates. All four properties are required and non-null in both directions.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class UserUnitAgreementSearchResultDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserUnitAgreementSearchResultDTO>() {
    /**
     * selectName returns a name's position in this list, so the order must match the branches 0 to
     * 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("AccountId", "UserId",
            "Address", "UserUnitAgreement")

    /**
     * accountId and userId share this adapter, and both are read as non-null Long values.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "accountId")

    private val addressAdapter: JsonAdapter<AddressDTO> = moshi.adapter(AddressDTO::class.java,
            emptySet(), "address")

    private val userUnitAgreementAdapter: JsonAdapter<UserUnitAgreementDTO> =
            moshi.adapter(UserUnitAgreementDTO::class.java, emptySet(), "userUnitAgreement")

    override fun fromJson(reader: JsonReader): UserUnitAgreementSearchResultDTO {
        var accountId: Long? = null
        var userId: Long? = null
        var address: AddressDTO? = null
        var userUnitAgreement: UserUnitAgreementDTO? = null
        reader.beginObject()
        // Keys may arrive in any order, and a repeated key overwrites the earlier value, so the
        // last one wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required key fails here at once, before the missing-property
                // check at the end.
                0 -> accountId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "accountId", "AccountId", reader)
                1 -> userId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                        "UserId", reader)
                2 -> address = addressAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
                        "Address", reader)
                3 -> userUnitAgreement = userUnitAgreementAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("userUnitAgreement", "UserUnitAgreement",
                                reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName has already consumed the unmatched name, so this drops its value,
                    // including any nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local variable null, so building the result throws
        // for it. For example, an object with only AccountId and UserId fails on address.
        return UserUnitAgreementSearchResultDTO(
            accountId = accountId ?: throw Util.missingProperty("accountId", "AccountId", reader),
            userId = userId ?: throw Util.missingProperty("userId", "UserId", reader),
            address = address ?: throw Util.missingProperty("address", "Address", reader),
            userUnitAgreement = userUnitAgreement ?: throw Util.missingProperty("userUnitAgreement", "UserUnitAgreement", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserUnitAgreementSearchResultDTO?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("AccountId")
        longAdapter.toJson(writer, value.accountId)
        writer.name("UserId")
        longAdapter.toJson(writer, value.userId)
        writer.name("Address")
        addressAdapter.toJson(writer, value.address)
        writer.name("UserUnitAgreement")
        userUnitAgreementAdapter.toJson(writer, value.userUnitAgreement)
        writer.endObject()
    }

    /**
     * The capacity 54 is the exact length of the text: 21 characters for the prefix, 32 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("UserUnitAgreementSearchResultDTO")
                .append(')')
    }
}
