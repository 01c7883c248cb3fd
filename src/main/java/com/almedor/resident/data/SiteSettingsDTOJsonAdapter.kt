/*
 * Reads and writes SiteSettingsDTO as one flat JSON object of 35 keys. fromJson matches each key
 * by its index in options and decodes it with one of six shared per-type adapters. It also clears
 * one bit in mask0 or mask1 to record that the field was seen. If every field was seen it calls
 * the primary constructor directly; otherwise it calls the default-arguments constructor by
 * reflection, cached in constructorRef, so absent keys take the DTO's declared defaults. toJson
 * writes every property back under the same keys and in the same order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// Moshi-generated JsonAdapter for SiteSettingsDTO.
// Handles the server's PascalCase field names.
class SiteSettingsDTOJsonAdapter(moshi: Moshi) : JsonAdapter<SiteSettingsDTO>() {
    @Volatile
    private var constructorRef: Constructor<SiteSettingsDTO>? = null

    /**
     * selectName returns the position of the matched key in this list, so a key's place here must
     * match its branch in the when of fromJson and its bit in the masks. For example,
     * "TimeZoneOffset" is at position 34, so it goes to branch 34 and clears bit 2 of mask1.
     * Reordering, inserting or removing a key shifts all later indexes.
     */
    private val options = JsonReader.Options.of(
        "CanViewRequests",
        "CanViewPayments",
        "CanViewAnnouncements",
        "BlockPartialPayments",
        "ContactInfoCardEnabled",
        "ContactInfoCardCompanyName",
        "ContactInfoCardPhone",
        "ContactInfoCardEmail",
        "IsCCServiceFeePaidByResident",
        "CCServiceFeePercentage",
        "CCConvenienceFee",
        "BankConvenienceFee",
        "MerchantApiLoginId",
        "IsCCEnabled",
        "IsEFTEnabled",
        "IsOptedInToSms",
        "IsTextingDisabled",
        "OutboundSmsNumber",
        "HasAcceptedTerms",
        "HasGivenDataUseConsent",
        "RequiresDataUseConsent",
        "RegionalSettings",
        "CanViewDocuments",
        "CanViewRentersInsurance",
        "EmergencyContactInfoText",
        "CanViewEmergencyContactInfo",
        "CanViewRequestSchedulingSection",
        "CanViewViolations",
        "CanResolveViolations",
        "ShowCommunicationPreference",
        "FullSiteUrl",
        "RentersInsuranceUrl",
        "CanViewResidentServices",
        "MaintenanceOverrideUrl",
        "TimeZoneOffset"
    )

    /**
     * One adapter serves every non-null Boolean property, not just canViewRequests; the name
     * string is only handed to Moshi for its messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "canViewRequests")
    /**
     * Typed String? because every string property of the DTO accepts null, so a JSON null is
     * stored rather than rejected.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "contactInfoCardCompanyName")
    /**
     * Used by the three fee properties, which all reject null.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "ccServiceFeePercentage")
    /**
     * javaObjectType asks for the boxed Boolean, because hasGivenDataUseConsent is the only
     * Boolean property that may be null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasGivenDataUseConsent")
    /**
     * Decodes the nested RegionalSettings object; a null result is stored as is.
     */
    private val regionalSettingsAdapter: JsonAdapter<RegionalSettingsDTO?> = moshi.adapter(RegionalSettingsDTO::class.java, emptySet(), "regionalSettings")
    /**
     * Used only for timeZoneOffset.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "timeZoneOffset")

    /**
     * Non-null locals start with placeholders such as false, 0.0 and 0 rather than null. On the
     * reflective path they are passed into primitive parameters, which cannot take null. For any
     * field whose mask bit is still set, the constructor ignores the placeholder and uses the
     * declared default.
     */
    override fun fromJson(reader: JsonReader): SiteSettingsDTO {
        var canViewRequests: Boolean? = false
        var canViewPayments: Boolean? = false
        var canViewAnnouncements: Boolean? = false
        var shouldBlockPartialPayments: Boolean? = false
        var isContactInfoCardEnabled: Boolean? = false
        var contactInfoCardCompanyName: String? = null
        var contactInfoCardPhone: String? = null
        var contactInfoCardEmail: String? = null
        var isCCServiceFeePaidByResident: Boolean? = false
        var ccServiceFeePercentage: Double? = 0.0
        var ccConvenienceFee: Double? = 0.0
        var bankConvenienceFee: Double? = 0.0
        var merchantApiLoginId: String? = null
        var canMakeCreditCardPayments: Boolean? = false
        var canMakeBankPayments: Boolean? = false
        var isOptedInToSms: Boolean? = false
        var isTextingDisabled: Boolean? = false
        var outboundSmsNumber: String? = null
        var hasAcceptedTerms: Boolean? = false
        // Starts as null, unlike the other Booleans, because its constructor parameter is the
        // boxed type and accepts null.
        var hasGivenDataUseConsent: Boolean? = null
        var requiresDataUseConsent: Boolean? = false
        var regionalSettings: RegionalSettingsDTO? = null
        var canViewDocuments: Boolean? = false
        var canViewRentersInsurance: Boolean? = false
        var canViewEmergencyContactInfo: Boolean? = false
        var emergencyContactInfoText: String? = null
        var canViewRequestSchedulingSection: Boolean? = false
        var canViewViolations: Boolean? = false
        var canResolveViolations: Boolean? = false
        var showCommunicationPreference: Boolean? = false
        var fullSiteUrl: String? = null
        var rentersInsuranceUrl: String? = null
        var canViewResidentServices: Boolean? = false
        var maintenanceOverrideUrl: String? = null
        var timeZoneOffset: Int? = 0

        // Bits are cleared as fields are read; the default-arguments constructor uses them
        var mask0 = -1
        // 35 fields do not fit in one 32-bit mask. Fields 0 to 31 use mask0, and fields 32 to 34
        // use bits 0 to 2 of mask1.
        var mask1 = -1

        reader.beginObject()
        // A repeated key simply overwrites the earlier value; its bit is already clear and stays
        // clear.
        while (reader.hasNext()) {
            // Key order in the JSON does not matter, since each branch is chosen by name.
            when (reader.selectName(options)) {
                // A null value for a non-null property raises unexpectedNull, naming both the
                // Kotlin property and the JSON key. Example: "CanViewRequests": true stores true
                // and turns mask0 from -1 (0xFFFFFFFF) into 0xFFFFFFFE.
                0 -> { canViewRequests = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canViewRequests", "CanViewRequests", reader); mask0 = mask0 and 0x1.inv() }
                1 -> { canViewPayments = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canViewPayments", "CanViewPayments", reader); mask0 = mask0 and 0x2.inv() }
                2 -> { canViewAnnouncements = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canViewAnnouncements", "CanViewAnnouncements", reader); mask0 = mask0 and 0x4.inv() }
                3 -> { shouldBlockPartialPayments = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shouldBlockPartialPayments", "BlockPartialPayments", reader); mask0 = mask0 and 0x8.inv() }
                4 -> { isContactInfoCardEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isContactInfoCardEnabled", "ContactInfoCardEnabled", reader); mask0 = mask0 and 0x10.inv() }
                // An explicit JSON null is stored and still clears the bit, so it counts as
                // present and the DTO default is not used.
                5 -> { contactInfoCardCompanyName = stringAdapter.fromJson(reader); mask0 = mask0 and 0x20.inv() }
                6 -> { contactInfoCardPhone = stringAdapter.fromJson(reader); mask0 = mask0 and 0x40.inv() }
                7 -> { contactInfoCardEmail = stringAdapter.fromJson(reader); mask0 = mask0 and 0x80.inv() }
                8 -> { isCCServiceFeePaidByResident = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCCServiceFeePaidByResident", "IsCCServiceFeePaidByResident", reader); mask0 = mask0 and 0x100.inv() }
                // The three fee fields reject null just as the non-null Booleans do.
                9 -> { ccServiceFeePercentage = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ccServiceFeePercentage", "CCServiceFeePercentage", reader); mask0 = mask0 and 0x200.inv() }
                10 -> { ccConvenienceFee = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ccConvenienceFee", "CCConvenienceFee", reader); mask0 = mask0 and 0x400.inv() }
                11 -> { bankConvenienceFee = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bankConvenienceFee", "BankConvenienceFee", reader); mask0 = mask0 and 0x800.inv() }
                12 -> { merchantApiLoginId = stringAdapter.fromJson(reader); mask0 = mask0 and 0x1000.inv() }
                // The JSON key IsCCEnabled fills canMakeCreditCardPayments, so the Kotlin and JSON
                // names differ here and in the next branch.
                13 -> { canMakeCreditCardPayments = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canMakeCreditCardPayments", "IsCCEnabled", reader); mask0 = mask0 and 0x2000.inv() }
                14 -> { canMakeBankPayments = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canMakeBankPayments", "IsEFTEnabled", reader); mask0 = mask0 and 0x4000.inv() }
                15 -> { isOptedInToSms = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOptedInToSms", "IsOptedInToSms", reader); mask0 = mask0 and 0x8000.inv() }
                16 -> { isTextingDisabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isTextingDisabled", "IsTextingDisabled", reader); mask0 = mask0 and 0x10000.inv() }
                17 -> { outboundSmsNumber = stringAdapter.fromJson(reader); mask0 = mask0 and 0x20000.inv() }
                18 -> { hasAcceptedTerms = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasAcceptedTerms", "HasAcceptedTerms", reader); mask0 = mask0 and 0x40000.inv() }
                // The only Boolean branch without a null check: null is a valid value and is
                // passed on as is.
                19 -> { hasGivenDataUseConsent = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 0x80000.inv() }
                20 -> { requiresDataUseConsent = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requiresDataUseConsent", "RequiresDataUseConsent", reader); mask0 = mask0 and 0x100000.inv() }
                // Delegates the whole nested object to regionalSettingsAdapter; null is accepted.
                21 -> { regionalSettings = regionalSettingsAdapter.fromJson(reader); mask0 = mask0 and 0x200000.inv() }
                22 -> { canViewDocuments = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canViewDocuments", "CanViewDocuments", reader); mask0 = mask0 and 0x400000.inv() }
                23 -> { canViewRentersInsurance = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canViewRentersInsurance", "CanViewRentersInsurance", reader); mask0 = mask0 and 0x800000.inv() }
                24 -> { emergencyContactInfoText = stringAdapter.fromJson(reader); mask0 = mask0 and 0x1000000.inv() }
                25 -> { canViewEmergencyContactInfo = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canViewEmergencyContactInfo", "CanViewEmergencyContactInfo", reader); mask0 = mask0 and 0x2000000.inv() }
                26 -> { canViewRequestSchedulingSection = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canViewRequestSchedulingSection", "CanViewRequestSchedulingSection", reader); mask0 = mask0 and 0x4000000.inv() }
                27 -> { canViewViolations = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canViewViolations", "CanViewViolations", reader); mask0 = mask0 and 0x8000000.inv() }
                28 -> { canResolveViolations = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canResolveViolations", "CanResolveViolations", reader); mask0 = mask0 and 0x10000000.inv() }
                29 -> { showCommunicationPreference = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showCommunicationPreference", "ShowCommunicationPreference", reader); mask0 = mask0 and 0x20000000.inv() }
                30 -> { fullSiteUrl = stringAdapter.fromJson(reader); mask0 = mask0 and 0x40000000.inv() }
                // The literal 0x80000000 does not fit in an Int, so Kotlin types it as Long.
                // toInt() turns it into Int.MIN_VALUE, the sign bit, and inv() then clears only
                // that bit.
                31 -> { rentersInsuranceUrl = stringAdapter.fromJson(reader); mask0 = mask0 and 0x80000000.toInt().inv() }
                // The last three fields start over at bit 0, in mask1.
                32 -> { canViewResidentServices = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canViewResidentServices", "CanViewResidentServices", reader); mask1 = mask1 and 0x1.inv() }
                33 -> { maintenanceOverrideUrl = stringAdapter.fromJson(reader); mask1 = mask1 and 0x2.inv() }
                // A null offset is rejected, as for the other non-null fields.
                34 -> { timeZoneOffset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeZoneOffset", "TimeZoneOffset", reader); mask1 = mask1 and 0x4.inv() }
                -1 -> reader.apply { skipName(); skipValue() }
            }
        }
        // Reached once hasNext is false. Keys not in options were skipped by the -1 branch without
        // touching any mask.
        reader.endObject()

        // Every field was present in the JSON
        if (mask0 == 0 && mask1 == 0xFFFFFFF8.toInt()) {
            // mask0 == 0 means all 32 low fields were read. mask1 == 0xFFFFFFF8 means bits 0 to 2
            // were cleared and the 29 unused upper bits are still set. Example: if only
            // TimeZoneOffset is absent, mask1 is 0xFFFFFFFC, the test fails and the reflective
            // path runs instead. On this path each !! holds, because every non-null local either
            // kept its non-null placeholder or got a non-null value or a throw.
            return SiteSettingsDTO(
                canViewRequests = canViewRequests!!,
                canViewPayments = canViewPayments!!,
                canViewAnnouncements = canViewAnnouncements!!,
                shouldBlockPartialPayments = shouldBlockPartialPayments!!,
                isContactInfoCardEnabled = isContactInfoCardEnabled!!,
                contactInfoCardCompanyName = contactInfoCardCompanyName,
                contactInfoCardPhone = contactInfoCardPhone,
                contactInfoCardEmail = contactInfoCardEmail,
                isCCServiceFeePaidByResident = isCCServiceFeePaidByResident!!,
                ccServiceFeePercentage = ccServiceFeePercentage!!,
                ccConvenienceFee = ccConvenienceFee!!,
                bankConvenienceFee = bankConvenienceFee!!,
                merchantApiLoginId = merchantApiLoginId,
                canMakeCreditCardPayments = canMakeCreditCardPayments!!,
                canMakeBankPayments = canMakeBankPayments!!,
                isOptedInToSms = isOptedInToSms!!,
                isTextingDisabled = isTextingDisabled!!,
                outboundSmsNumber = outboundSmsNumber,
                hasAcceptedTerms = hasAcceptedTerms!!,
                hasGivenDataUseConsent = hasGivenDataUseConsent,
                requiresDataUseConsent = requiresDataUseConsent!!,
                regionalSettings = regionalSettings,
                canViewDocuments = canViewDocuments!!,
                canViewRentersInsurance = canViewRentersInsurance!!,
                emergencyContactInfoText = emergencyContactInfoText,
                canViewEmergencyContactInfo = canViewEmergencyContactInfo!!,
                canViewRequestSchedulingSection = canViewRequestSchedulingSection!!,
                canViewViolations = canViewViolations!!,
                canResolveViolations = canResolveViolations!!,
                showCommunicationPreference = showCommunicationPreference!!,
                fullSiteUrl = fullSiteUrl,
                rentersInsuranceUrl = rentersInsuranceUrl,
                canViewResidentServices = canViewResidentServices!!,
                maintenanceOverrideUrl = maintenanceOverrideUrl,
                timeZoneOffset = timeZoneOffset!!
            )
        }

        // Some fields were missing: use the synthetic default-arguments constructor
        val localConstructor: Constructor<SiteSettingsDTO> = constructorRef
            ?: SiteSettingsDTO::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaObjectType,
                Boolean::class.javaPrimitiveType,
                RegionalSettingsDTO::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // The arguments are the 35 field values in constructor order, then mask0, mask1 and null
        // for the marker parameter. This matches the parameter list given to
        // getDeclaredConstructor above. Each set bit tells the constructor to use that parameter's
        // declared default instead of the passed value. Upper mask1 bits beyond bit 2 match no
        // parameter. Adding, removing or reordering a DTO property means updating options, the
        // branches, the bits, both type lists and this argument list together.
        return localConstructor.newInstance(
            canViewRequests,
            canViewPayments,
            canViewAnnouncements,
            shouldBlockPartialPayments,
            isContactInfoCardEnabled,
            contactInfoCardCompanyName,
            contactInfoCardPhone,
            contactInfoCardEmail,
            isCCServiceFeePaidByResident,
            ccServiceFeePercentage,
            ccConvenienceFee,
            bankConvenienceFee,
            merchantApiLoginId,
            canMakeCreditCardPayments,
            canMakeBankPayments,
            isOptedInToSms,
            isTextingDisabled,
            outboundSmsNumber,
            hasAcceptedTerms,
            hasGivenDataUseConsent,
            requiresDataUseConsent,
            regionalSettings,
            canViewDocuments,
            canViewRentersInsurance,
            emergencyContactInfoText,
            canViewEmergencyContactInfo,
            canViewRequestSchedulingSection,
            canViewViolations,
            canResolveViolations,
            showCommunicationPreference,
            fullSiteUrl,
            rentersInsuranceUrl,
            canViewResidentServices,
            maintenanceOverrideUrl,
            timeZoneOffset,
            mask0,
            mask1,
            null
        )
    }

    /**
     * Writes all 35 keys in the same order as options, so output read back by fromJson sets every
     * bit and takes the direct-constructor path.
     */
    override fun toJson(writer: JsonWriter, value: SiteSettingsDTO?) {
        // The adapter itself does not accept a null DTO; a caller that may pass null has to wrap
        // it with nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // For null strings, hasGivenDataUseConsent or regionalSettings, the adapter writes a JSON
        // null. Whether the key then appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("CanViewRequests")
        booleanAdapter.toJson(writer, value.canViewRequests)
        writer.name("CanViewPayments")
        booleanAdapter.toJson(writer, value.canViewPayments)
        writer.name("CanViewAnnouncements")
        booleanAdapter.toJson(writer, value.canViewAnnouncements)
        writer.name("BlockPartialPayments")
        booleanAdapter.toJson(writer, value.shouldBlockPartialPayments)
        writer.name("ContactInfoCardEnabled")
        booleanAdapter.toJson(writer, value.isContactInfoCardEnabled)
        writer.name("ContactInfoCardCompanyName")
        stringAdapter.toJson(writer, value.contactInfoCardCompanyName)
        writer.name("ContactInfoCardPhone")
        stringAdapter.toJson(writer, value.contactInfoCardPhone)
        writer.name("ContactInfoCardEmail")
        stringAdapter.toJson(writer, value.contactInfoCardEmail)
        writer.name("IsCCServiceFeePaidByResident")
        booleanAdapter.toJson(writer, value.isCCServiceFeePaidByResident)
        writer.name("CCServiceFeePercentage")
        doubleAdapter.toJson(writer, value.ccServiceFeePercentage)
        writer.name("CCConvenienceFee")
        doubleAdapter.toJson(writer, value.ccConvenienceFee)
        writer.name("BankConvenienceFee")
        doubleAdapter.toJson(writer, value.bankConvenienceFee)
        writer.name("MerchantApiLoginId")
        stringAdapter.toJson(writer, value.merchantApiLoginId)
        writer.name("IsCCEnabled")
        // Written under IsCCEnabled, the same key fromJson maps to canMakeCreditCardPayments, so
        // the rename holds both ways.
        booleanAdapter.toJson(writer, value.canMakeCreditCardPayments)
        writer.name("IsEFTEnabled")
        booleanAdapter.toJson(writer, value.canMakeBankPayments)
        writer.name("IsOptedInToSms")
        booleanAdapter.toJson(writer, value.isOptedInToSms)
        writer.name("IsTextingDisabled")
        booleanAdapter.toJson(writer, value.isTextingDisabled)
        writer.name("OutboundSmsNumber")
        stringAdapter.toJson(writer, value.outboundSmsNumber)
        writer.name("HasAcceptedTerms")
        booleanAdapter.toJson(writer, value.hasAcceptedTerms)
        writer.name("HasGivenDataUseConsent")
        // The boxed adapter lets a null consent value be written without error.
        nullableBooleanAdapter.toJson(writer, value.hasGivenDataUseConsent)
        writer.name("RequiresDataUseConsent")
        booleanAdapter.toJson(writer, value.requiresDataUseConsent)
        writer.name("RegionalSettings")
        // Writes the nested object, or null when it is absent.
        regionalSettingsAdapter.toJson(writer, value.regionalSettings)
        writer.name("CanViewDocuments")
        booleanAdapter.toJson(writer, value.canViewDocuments)
        writer.name("CanViewRentersInsurance")
        booleanAdapter.toJson(writer, value.canViewRentersInsurance)
        writer.name("EmergencyContactInfoText")
        stringAdapter.toJson(writer, value.emergencyContactInfoText)
        writer.name("CanViewEmergencyContactInfo")
        booleanAdapter.toJson(writer, value.canViewEmergencyContactInfo)
        writer.name("CanViewRequestSchedulingSection")
        booleanAdapter.toJson(writer, value.canViewRequestSchedulingSection)
        writer.name("CanViewViolations")
        booleanAdapter.toJson(writer, value.canViewViolations)
        writer.name("CanResolveViolations")
        booleanAdapter.toJson(writer, value.canResolveViolations)
        writer.name("ShowCommunicationPreference")
        booleanAdapter.toJson(writer, value.showCommunicationPreference)
        writer.name("FullSiteUrl")
        stringAdapter.toJson(writer, value.fullSiteUrl)
        writer.name("RentersInsuranceUrl")
        stringAdapter.toJson(writer, value.rentersInsuranceUrl)
        writer.name("CanViewResidentServices")
        booleanAdapter.toJson(writer, value.canViewResidentServices)
        writer.name("MaintenanceOverrideUrl")
        stringAdapter.toJson(writer, value.maintenanceOverrideUrl)
        writer.name("TimeZoneOffset")
        // The last key; endObject follows, closing the object opened by beginObject.
        intAdapter.toJson(writer, value.timeZoneOffset)
        writer.endObject()
    }

    override fun toString(): String {
        // 37 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 15 for
        // "SiteSettingsDTO" and 1 for ")".
        val sb = StringBuilder(37)
        sb.append("GeneratedJsonAdapter(").append("SiteSettingsDTO").append(')')
        return sb.toString()
    }
}
