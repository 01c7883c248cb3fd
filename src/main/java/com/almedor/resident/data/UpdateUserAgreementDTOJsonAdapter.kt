/*
 * Converts UpdateUserAgreementDTO to and from JSON objects for Moshi. Parsing walks the object key
 * by key and matches each name against a fixed options table whose index order drives the when
 * branches. It keeps each value in a nullable local until the object ends, then builds the DTO.
 * Both acceptance flags must be present and non-null, or parsing throws, while the consent flag
 * may be absent or null. Writing always emits all three keys in a fixed order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class UpdateUserAgreementDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateUserAgreementDTO>() {
    /**
     * Position in this list is the index selectName returns: 0 for terms, 1 for privacy policy and
     * 2 for consent, so the when branches must follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("HasAcceptedTerms",
        "HasAcceptedPrivacyPolicy", "HasGivenDataUseConsent")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "hasAcceptedTerms")

    /**
     * Uses the boxed Boolean type so that a JSON null can be read and written for the consent
     * flag.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "hasGivenDataUseConsent")

    override fun fromJson(reader: JsonReader): UpdateUserAgreementDTO {
        var hasAcceptedTerms: Boolean? = null
        var hasAcceptedPrivacyPolicy: Boolean? = null
        var hasGivenDataUseConsent: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> hasAcceptedTerms =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasAcceptedTerms",
                        "HasAcceptedTerms", reader)
                1 -> hasAcceptedPrivacyPolicy =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasAcceptedPrivacyPolicy",
                        "HasAcceptedPrivacyPolicy", reader)
                // A null read here is kept, so an explicit null and an absent key both leave
                // consent null.
                2 -> hasGivenDataUseConsent = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // For an unknown key selectName returns -1 without consuming the name, so the
                    // name and then its value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UpdateUserAgreementDTO(
            hasAcceptedTerms = hasAcceptedTerms ?: throw Util.missingProperty("hasAcceptedTerms",
                "HasAcceptedTerms", reader),
            hasAcceptedPrivacyPolicy = hasAcceptedPrivacyPolicy ?:
            throw Util.missingProperty("hasAcceptedPrivacyPolicy", "HasAcceptedPrivacyPolicy", reader),
            hasGivenDataUseConsent = hasGivenDataUseConsent
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateUserAgreementDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("HasAcceptedTerms")
        booleanAdapter.toJson(writer, value_.hasAcceptedTerms)
        writer.name("HasAcceptedPrivacyPolicy")
        booleanAdapter.toJson(writer, value_.hasAcceptedPrivacyPolicy)
        writer.name("HasGivenDataUseConsent")
        nullableBooleanAdapter.toJson(writer, value_.hasGivenDataUseConsent)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("UpdateUserAgreementDTO").append(')')
    }
}
