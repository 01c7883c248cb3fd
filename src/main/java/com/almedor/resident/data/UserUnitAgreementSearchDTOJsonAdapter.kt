/*
 * Reads and writes UserUnitAgreementSearchDTO as JSON through Moshi, handing the nested address
 * object to the AddressDTO adapter from the same Moshi instance. fromJson keeps each field in a
 * nullable local and, once the object closes, requires all three fields. Because no field is
 * nullable, an explicit JSON null is rejected as soon as it is read. toJson writes the three keys
 * in a fixed order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class UserUnitAgreementSearchDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserUnitAgreementSearchDTO>() {

    /**
     * The positions 0 to 2 here are the values the when branches in fromJson test, so the two must
     * stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "AddressDto",
        "FirstName",
        "LastName",
    )


    private val addressDTOAdapter: JsonAdapter<AddressDTO> = moshi.adapter(
        AddressDTO::class.java,
        emptySet(),
        "address"
    )

    /**
     * The type is non-null String, and the same adapter serves both the first name and the last
     * name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "firstName"
    )



    /**
     * Example: {"FirstName":"A","LastName":"B"} reads to the end and then fails with
     * missingProperty for address. {"AddressDto":null,...} fails at once with unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): UserUnitAgreementSearchDTO {
        var address: AddressDTO? = null;
        var firstName: String? = null;
        var lastName: String? = null;


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    address = addressDTOAdapter.fromJson(reader)
                    if (address == null) {
                        throw Util.unexpectedNull("address", "AddressDto", reader)
                    }
                }
                1 -> {
                    firstName = stringAdapter.fromJson(reader)
                    if (firstName == null) {
                        throw Util.unexpectedNull("firstName", "FirstName", reader)
                    }
                }
                2 -> {
                    lastName = stringAdapter.fromJson(reader)
                    if (lastName == null) {
                        throw Util.unexpectedNull("lastName", "LastName", reader)
                    }
                }
                -1 -> {
                    // Unknown keys are consumed together with their values, so extra fields in the
                    // payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared is reported as missing here, which is a different error from
        // the unexpectedNull raised inside the loop.
        if (address == null) {
            throw Util.missingProperty("address", "AddressDto", reader)
        }
        if (firstName == null) {
            throw Util.missingProperty("firstName", "FirstName", reader)
        }
        if (lastName == null) {
            throw Util.missingProperty("lastName", "LastName", reader)
        }

        // The arguments are positional and follow the constructor order: address, firstName,
        // lastName.
        return UserUnitAgreementSearchDTO(address, firstName, lastName)
    }

    override fun toJson(
        writer: JsonWriter,
        value_: UserUnitAgreementSearchDTO?
    ) {
        // A null value cannot be written without a nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("AddressDto")
        addressDTOAdapter.toJson(writer, value_.address)
        writer.name("FirstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("LastName")
        stringAdapter.toJson(writer, value_.lastName);

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UserUnitAgreementSearchDTO)"
    }
}
