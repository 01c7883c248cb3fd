/*
 * Turns a UserSubscriberDTO into a JSON object and back. fromJson matches each name against
 * options by index and keeps the values in locals. It builds the DTO once the object closes, and
 * any unknown name is skipped. toJson writes all five keys in a fixed order. The nested
 * AccountBranding object goes to the adapter that the Moshi instance supplies for
 * AccountBrandingDTO.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

/**
 * A missing "Id" keeps 0 and the other missing keys keep null; a JSON null id throws.
 */
class UserSubscriberDTOJsonAdapter(moshi: Moshi) : JsonAdapter<UserSubscriberDTO>() {
    /**
     * The index of each name is its case number in fromJson, for example Email is 3. Editing this
     * list means editing the cases too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "DomainName",
            "DisplayName", "Email", "AccountBranding")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "domainName")
    private val nullableAccountBrandingDTOAdapter: JsonAdapter<AccountBrandingDTO?> =
            moshi.adapter(AccountBrandingDTO::class.java, emptySet(), "accountBranding")

    override fun fromJson(reader: JsonReader): UserSubscriberDTO {
        // Absent keys keep these starting values.
        var id = 0L
        var domainName: String? = null
        var displayName: String? = null
        var email: String? = null
        var accountBranding: AccountBrandingDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // {"Id":null} throws, while an object without Id yields id 0.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                1 -> domainName = nullableStringAdapter.fromJson(reader)
                2 -> displayName = nullableStringAdapter.fromJson(reader)
                3 -> email = nullableStringAdapter.fromJson(reader)
                4 -> accountBranding = nullableAccountBrandingDTOAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The arguments are positional and must follow the constructor's order: id, domainName,
        // displayName, email, accountBranding.
        return UserSubscriberDTO(id, domainName, displayName, email, accountBranding)
    }

    override fun toJson(writer: JsonWriter, value_: UserSubscriberDTO?) {
        // A null value throws instead of writing JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        longAdapter.toJson(writer, value_.id)
        writer.name("DomainName")
        nullableStringAdapter.toJson(writer, value_.domainName)
        writer.name("DisplayName")
        nullableStringAdapter.toJson(writer, value_.displayName)
        writer.name("Email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("AccountBranding")
        nullableAccountBrandingDTOAdapter.toJson(writer, value_.accountBranding)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("UserSubscriberDTO").append(')')
    }
}
