/*
 * Reads and writes UserUnitAgreementAddressDTO JSON for Moshi by delegating each of its two keys
 * to the adapter for that nested type. fromJson keeps whatever was seen and calls the constructor
 * directly, since both properties are nullable and have no defaults.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserUnitAgreementAddressDTOJsonAdapter(moshi: Moshi) : JsonAdapter<UserUnitAgreementAddressDTO>() {
    /**
     * Indices 0 and 1 here are the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("UserUnitAgreement", "PropertyAddress")

    private val userUnitAgreementAdapter: JsonAdapter<UserUnitAgreementDTO?> = moshi.adapter(UserUnitAgreementDTO::class.java, emptySet(), "userUnitAgreement")

    private val propertyAddressAdapter: JsonAdapter<AddressDTO?> = moshi.adapter(AddressDTO::class.java, emptySet(), "propertyAddress")

    override fun toJson(writer: JsonWriter, value: UserUnitAgreementAddressDTO?) {
        writeUserUnitAgreementAddressDTO(writer, value)
    }

    override fun fromJson(reader: JsonReader): UserUnitAgreementAddressDTO {
        // Both start null, so a missing key gives the same null as an explicit JSON null; no key
        // is required and neither case raises an error.
        var userUnitAgreement: UserUnitAgreementDTO? = null
        var propertyAddress: AddressDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> 
                    userUnitAgreement = userUnitAgreementAdapter.fromJson(reader)

                1 -> 
                    propertyAddress = propertyAddressAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return UserUnitAgreementAddressDTO(userUnitAgreement = userUnitAgreement, propertyAddress = propertyAddress)
    }

    override fun toString(): String = buildString (49) {
            append("GeneratedJsonAdapter(").append("UserUnitAgreementAddressDTO").append(')')
        }

    fun writeUserUnitAgreementAddressDTO(writer: JsonWriter, value_: UserUnitAgreementAddressDTO?) {
        // As in the other adapter, a null value throws; wrap with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both names are passed to the writer on every call, null properties included.
        writer.name("UserUnitAgreement")
        userUnitAgreementAdapter.toJson(writer, value_.userUnitAgreement)
        writer.name("PropertyAddress")
        propertyAddressAdapter.toJson(writer, value_.propertyAddress)
        writer.endObject()
    }
}
