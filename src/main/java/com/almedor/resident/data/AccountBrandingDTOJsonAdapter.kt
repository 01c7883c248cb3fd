/*
 * Converts AccountBrandingDTO to and from JSON with Moshi's streaming reader and writer. Reading
 * matches each key against a fixed option table, fills local variables, and builds the DTO once
 * the object ends. Writing emits all three keys in a fixed order. One shared string adapter serves
 * every field.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AccountBrandingDTOJsonAdapter(
    moshi: Moshi,
): JsonAdapter<AccountBrandingDTO>() {
    /**
     * Position in this list is the index selectName returns, so the when branches in fromJson
     * depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CompanyName", "ResidentRedesignPrimaryColor",
            "PublicSiteLogo")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "companyName")

    public override fun toString(): String = "GeneratedJsonAdapter(AccountBrandingDTO)"

    /**
     * A missing key leaves its field null, a repeated key keeps its last value, and unknown keys
     * are skipped together with their values.
     */
    override fun fromJson(reader: JsonReader): AccountBrandingDTO {
        var companyName: String? = null
        var primaryColor: String? = null
        var publicSiteLogo: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> companyName = stringAdapter.fromJson(reader)
                1 -> primaryColor = stringAdapter.fromJson(reader)
                2 -> publicSiteLogo = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AccountBrandingDTO(
            companyName = companyName,
            primaryColor = primaryColor,
            publicSiteLogo = publicSiteLogo,
        )
    }

    /**
     * A null DTO throws here instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: AccountBrandingDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CompanyName")
        stringAdapter.toJson(writer, value_.companyName)
        writer.name("ResidentRedesignPrimaryColor")
        stringAdapter.toJson(writer, value_.primaryColor)
        writer.name("PublicSiteLogo")
        stringAdapter.toJson(writer, value_.publicSiteLogo)
        writer.endObject()
    }
}
