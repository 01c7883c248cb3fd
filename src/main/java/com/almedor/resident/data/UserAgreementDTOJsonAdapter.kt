/*
 * Converts UserAgreementDTO to and from JSON objects for Moshi. fromJson reads keys in any order
 * and maps each through the options table to a when branch. It stores each value in a nullable
 * local and, after endObject, builds the DTO. Parsing throws if any of the four Long ids is absent
 * or null. Consent, user agent, IP address and creation date may be missing. toJson always writes
 * all eight keys in the same fixed order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

import java.util.Date

class UserAgreementDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserAgreementDTO>() {
    /**
     * Position in this list is the index selectName returns, from 0 for Id to 7 for
     * CreatedDateTime, so the when branches in fromJson must be kept in step with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "UserId", "TermsOfUseId",
        "PrivacyPolicyId", "DataUseConsent", "UserAgent", "IpAddress", "CreatedDateTime")

    /**
     * One adapter serves all four id fields, and fromJson rejects any null it reads.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "dataUseConsent")

    /**
     * Shared by the user agent and IP address fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userAgent")

    /**
     * Moshi has no built-in Date adapter, so the Moshi passed in must supply one or this lookup
     * fails during construction.
     */
    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
        "createdDateTime")

    override fun fromJson(reader: JsonReader): UserAgreementDTO {
        var id: Long? = null
        var userId: Long? = null
        var termsOfUseId: Long? = null
        var privacyPolicyId: Long? = null
        var dataUseConsent: Boolean? = null
        var userAgent: String? = null
        var ipAddress: String? = null
        var createdDateTime: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for Id throws here with the JSON path, while a missing Id is
                // only caught in the constructor call below.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                1 -> userId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                    "UserId", reader)
                2 -> termsOfUseId = longAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("termsOfUseId", "TermsOfUseId", reader)
                3 -> privacyPolicyId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "privacyPolicyId", "PrivacyPolicyId", reader)
                4 -> dataUseConsent = nullableBooleanAdapter.fromJson(reader)
                5 -> userAgent = stringAdapter.fromJson(reader)
                6 -> ipAddress = stringAdapter.fromJson(reader)
                7 -> createdDateTime = dateAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each required id is checked here so that a key that never appeared fails with
        // missingProperty; for example, {"Id":1,"UserId":2,"TermsOfUseId":3} throws for
        // privacyPolicyId.
        return UserAgreementDTO(
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            userId = userId ?: throw Util.missingProperty("userId", "UserId", reader),
            termsOfUseId = termsOfUseId ?: throw Util.missingProperty("termsOfUseId", "TermsOfUseId", reader),
            privacyPolicyId = privacyPolicyId ?: throw Util.missingProperty("privacyPolicyId",
                "PrivacyPolicyId", reader),
            dataUseConsent = dataUseConsent,
            userAgent = userAgent,
            ipAddress = ipAddress,
            createdDateTime = createdDateTime
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserAgreementDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        longAdapter.toJson(writer, value_.id)
        writer.name("UserId")
        longAdapter.toJson(writer, value_.userId)
        writer.name("TermsOfUseId")
        longAdapter.toJson(writer, value_.termsOfUseId)
        writer.name("PrivacyPolicyId")
        longAdapter.toJson(writer, value_.privacyPolicyId)
        writer.name("DataUseConsent")
        nullableBooleanAdapter.toJson(writer, value_.dataUseConsent)
        writer.name("UserAgent")
        stringAdapter.toJson(writer, value_.userAgent)
        writer.name("IpAddress")
        stringAdapter.toJson(writer, value_.ipAddress)
        writer.name("CreatedDateTime")
        dateAdapter.toJson(writer, value_.createdDateTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("UserAgreementDTO").append(')')
    }
}
