/*
 * Converts LoginSettingsDTO to and from JSON with Moshi, using the PascalCase keys listed in the
 * options table. fromJson reads the object once and sends each recognised key to a delegate
 * adapter for its type. It records each key it saw as a cleared bit in an int mask and skips
 * unknown keys. When all nineteen bits are cleared it calls the ordinary constructor; otherwise it
 * calls the defaults constructor through reflection and caches that lookup in a volatile field
 * shared across calls. toJson writes every property back under the same keys in the same order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Each instance builds its delegate adapters once from the given Moshi. Each fromJson call keeps
 * its parsed values in locals, so the cached constructor is the only state shared between calls.
 */
class LoginSettingsDTOJsonAdapter(moshi: Moshi) : JsonAdapter<LoginSettingsDTO>() {
    /**
     * The position of a key in this list is the index selectName returns, and fromJson's when
     * branches and mask bits depend on it: index n clears bit 1 shl n. Inserting or reordering a
     * key means renumbering both the branches and the bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "CanViewRequests",
        "CanViewPayments",
        "CanViewCommunityCalendar",
        "CanViewAnnouncements",
        "ContactInfoCardEnabled",
        "ContactInfoCardCompanyName",
        "ContactInfoCardPhone",
        "ContactInfoCardEmail",
        "HasAcceptedTerms",
        "HasGivenDataUseConsent",
        "RequiresDataUseConsent",
        "RegionalSettings",
        "CanViewDocuments",
        "CanViewRentersInsurance",
        "CanViewViolations",
        "CanViewResidentServices",
        "CompanyAddress",
        "AccountBranding",
        "CurrentUser",
    )

    /**
     * One primitive boolean delegate is shared by all eleven non-null flag fields, for both
     * reading and writing.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "canViewRequests")
    /**
     * A single string delegate serves the three contact card fields, and fromJson stores whatever
     * it returns without a null check.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "contactInfoCardCompanyName")
    /**
     * This boxed Boolean delegate is used only for HasGivenDataUseConsent, the one flag that may
     * hold null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasGivenDataUseConsent")
    /**
     * Delegates for the nested objects; fromJson stores whatever they return, null included,
     * without checking it.
     */
    private val regionalSettingsAdapter: JsonAdapter<RegionalSettingsDTO> = moshi.adapter(RegionalSettingsDTO::class.java, emptySet(), "regionalSettings")
    private val addressAdapter: JsonAdapter<AddressDTO?> = moshi.adapter(AddressDTO::class.java, emptySet(), "companyAddress")
    private val accountBrandingAdapter: JsonAdapter<AccountBrandingDTO> = moshi.adapter(AccountBrandingDTO::class.java, emptySet(), "accountBranding")
    private val userAdapter: JsonAdapter<UserDTO> = moshi.adapter(UserDTO::class.java, emptySet(), "currentUser")

    /**
     * Holds the defaults constructor, found by reflection on the first call that needs it and then
     * reused. It is volatile so other threads see the stored reference, and if two threads race,
     * both simply repeat the same lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<LoginSettingsDTO>? = null

    override fun fromJson(reader: JsonReader): LoginSettingsDTO {
        // All eleven non-null flags start false through this chain of copies. These are
        // placeholders: when a key is absent, its mask bit tells the defaults constructor to use
        // the class default instead.
        var canViewRequests: Boolean? = false
        var canViewPayments: Boolean? = canViewRequests
        var canViewCommunityCalendar: Boolean? = canViewPayments
        var canViewAnnouncements: Boolean? = canViewCommunityCalendar
        var contactInfoCardEnabled: Boolean? = canViewAnnouncements
        var hasAcceptedTerms: Boolean? = contactInfoCardEnabled
        var requiresDataUseConsent: Boolean? = hasAcceptedTerms
        var canViewDocuments: Boolean? = requiresDataUseConsent
        var canViewRentersInsurance: Boolean? = canViewDocuments
        var canViewViolations: Boolean? = canViewRentersInsurance
        var canViewResidentServices: Boolean? = canViewViolations
        // Nullable and object fields start null; for a missing key, null is passed and the
        // defaults constructor supplies the value.
        var contactInfoCardCompanyName: String? = null
        var contactInfoCardPhone: String? = null
        var contactInfoCardEmail: String? = null
        var hasGivenDataUseConsent: Boolean? = null
        var regionalSettings: RegionalSettingsDTO? = null
        var companyAddress: AddressDTO? = null
        var accountBranding: AccountBrandingDTO? = null
        var currentUser: UserDTO? = null
        // Each field that was read clears its bit; unset bits select the constructor defaults.
        var mask = -1

        // beginObject requires the next token to be a JSON object, so any other input fails here
        // before a field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the key against options and returns its index, or -1 when the key
            // is not listed.
            when (reader.selectName(options)) {
                0 -> {
                    val value = booleanAdapter.fromJson(reader)
                    // A JSON null for a non-null flag aborts parsing through Util.unexpectedNull,
                    // which names both the Kotlin property and the JSON key.
                    canViewRequests = value ?: throw Util.unexpectedNull("canViewRequests", "CanViewRequests", reader)
                    // Clearing bit 0 marks the key as present. A duplicate key overwrites the
                    // value and clears a bit that is already clear, so the last occurrence wins.
                    mask = mask and 1.inv()
                }
                1 -> {
                    val value = booleanAdapter.fromJson(reader)
                    canViewPayments = value ?: throw Util.unexpectedNull("canViewPayments", "CanViewPayments", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    val value = booleanAdapter.fromJson(reader)
                    canViewCommunityCalendar = value ?: throw Util.unexpectedNull("canViewCommunityCalendar", "CanViewCommunityCalendar", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    val value = booleanAdapter.fromJson(reader)
                    canViewAnnouncements = value ?: throw Util.unexpectedNull("canViewAnnouncements", "CanViewAnnouncements", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    val value = booleanAdapter.fromJson(reader)
                    // The property name reported here is isContactInfoCardEnabled, which differs
                    // from its key by more than the initial capital.
                    contactInfoCardEnabled = value ?: throw Util.unexpectedNull("isContactInfoCardEnabled", "ContactInfoCardEnabled", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    // Unlike the flags, the string fields accept null and still count as present,
                    // so an explicit null replaces the class default.
                    contactInfoCardCompanyName = stringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    contactInfoCardPhone = stringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    contactInfoCardEmail = stringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    val value = booleanAdapter.fromJson(reader)
                    hasAcceptedTerms = value ?: throw Util.unexpectedNull("hasAcceptedTerms", "HasAcceptedTerms", reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    // An explicit null is kept and counts as present, so the default is not
                    // applied.
                    hasGivenDataUseConsent = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    val value = booleanAdapter.fromJson(reader)
                    requiresDataUseConsent = value ?: throw Util.unexpectedNull("requiresDataUseConsent", "RequiresDataUseConsent", reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    regionalSettings = regionalSettingsAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    val value = booleanAdapter.fromJson(reader)
                    canViewDocuments = value ?: throw Util.unexpectedNull("canViewDocuments", "CanViewDocuments", reader)
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    val value = booleanAdapter.fromJson(reader)
                    canViewRentersInsurance = value ?: throw Util.unexpectedNull("canViewRentersInsurance", "CanViewRentersInsurance", reader)
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    val value = booleanAdapter.fromJson(reader)
                    canViewViolations = value ?: throw Util.unexpectedNull("canViewViolations", "CanViewViolations", reader)
                    mask = mask and 0x4000.inv()
                }
                15 -> {
                    val value = booleanAdapter.fromJson(reader)
                    canViewResidentServices = value ?: throw Util.unexpectedNull("canViewResidentServices", "CanViewResidentServices", reader)
                    mask = mask and 0x8000.inv()
                }
                16 -> {
                    companyAddress = addressAdapter.fromJson(reader)
                    mask = mask and 0x10000.inv()
                }
                17 -> {
                    accountBranding = accountBrandingAdapter.fromJson(reader)
                    mask = mask and 0x20000.inv()
                }
                18 -> {
                    currentUser = userAdapter.fromJson(reader)
                    mask = mask and 0x40000.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their whole value, nested objects
                    // included, so extra fields do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // endObject is reached only after hasNext reports no more names, and it consumes the
        // closing brace.
        reader.endObject()

        // With all nineteen low bits cleared, mask is -1 shl 19 = -524288, meaning every key
        // appeared. If only CompanyAddress was missing, bit 16 stays set and mask is -524288 or
        // 0x10000 = -458752, which takes the reflective branch.
        return if (mask == -524288) {
            // Every flag here was read from JSON and passed its null check, so none of the !!
            // operators can throw.
            LoginSettingsDTO(
                canViewRequests!!,
                canViewPayments!!,
                canViewCommunityCalendar!!,
                canViewAnnouncements!!,
                contactInfoCardEnabled!!,
                contactInfoCardCompanyName,
                contactInfoCardPhone,
                contactInfoCardEmail,
                hasAcceptedTerms!!,
                hasGivenDataUseConsent,
                requiresDataUseConsent!!,
                regionalSettings,
                canViewDocuments!!,
                canViewRentersInsurance!!,
                canViewViolations!!,
                canViewResidentServices!!,
                companyAddress,
                accountBranding,
                currentUser,
            )
        } else {
            // Some fields were missing: use the synthetic defaults constructor with the mask.
            val constructor = cachedConstructor ?: LoginSettingsDTO::class.java.getDeclaredConstructor(
                java.lang.Boolean.TYPE,
                java.lang.Boolean.TYPE,
                java.lang.Boolean.TYPE,
                java.lang.Boolean.TYPE,
                java.lang.Boolean.TYPE,
                String::class.java,
                String::class.java,
                String::class.java,
                java.lang.Boolean.TYPE,
                java.lang.Boolean::class.java,
                java.lang.Boolean.TYPE,
                RegionalSettingsDTO::class.java,
                java.lang.Boolean.TYPE,
                java.lang.Boolean.TYPE,
                java.lang.Boolean.TYPE,
                java.lang.Boolean.TYPE,
                AddressDTO::class.java,
                AccountBrandingDTO::class.java,
                UserDTO::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { cachedConstructor = it }

            // The trailing mask tells the defaults constructor which parameters to replace with
            // their declared defaults, and the final null fills the DefaultConstructorMarker slot.
            // The argument order must match the parameter types passed to getDeclaredConstructor.
            constructor.newInstance(
                canViewRequests,
                canViewPayments,
                canViewCommunityCalendar,
                canViewAnnouncements,
                contactInfoCardEnabled,
                contactInfoCardCompanyName,
                contactInfoCardPhone,
                contactInfoCardEmail,
                hasAcceptedTerms,
                hasGivenDataUseConsent,
                requiresDataUseConsent,
                regionalSettings,
                canViewDocuments,
                canViewRentersInsurance,
                canViewViolations,
                canViewResidentServices,
                companyAddress,
                accountBranding,
                currentUser,
                mask,
                null,
            )
        }
    }

    /**
     * Writes all nineteen properties under the same keys fromJson reads, in options order. How a
     * null property is written is left to each delegate and the writer.
     */
    override fun toJson(writer: JsonWriter, value: LoginSettingsDTO?) {
        // A null root value is rejected here; callers that need null output must wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("CanViewRequests")
        booleanAdapter.toJson(writer, value.canViewRequests)
        writer.name("CanViewPayments")
        booleanAdapter.toJson(writer, value.canViewPayments)
        writer.name("CanViewCommunityCalendar")
        booleanAdapter.toJson(writer, value.canViewCommunityCalendar)
        writer.name("CanViewAnnouncements")
        booleanAdapter.toJson(writer, value.canViewAnnouncements)
        writer.name("ContactInfoCardEnabled")
        booleanAdapter.toJson(writer, value.isContactInfoCardEnabled)
        writer.name("ContactInfoCardCompanyName")
        stringAdapter.toJson(writer, value.contactInfoCardCompanyName)
        writer.name("ContactInfoCardPhone")
        stringAdapter.toJson(writer, value.contactInfoCardPhone)
        writer.name("ContactInfoCardEmail")
        stringAdapter.toJson(writer, value.contactInfoCardEmail)
        writer.name("HasAcceptedTerms")
        booleanAdapter.toJson(writer, value.hasAcceptedTerms)
        writer.name("HasGivenDataUseConsent")
        nullableBooleanAdapter.toJson(writer, value.hasGivenDataUseConsent)
        writer.name("RequiresDataUseConsent")
        booleanAdapter.toJson(writer, value.requiresDataUseConsent)
        writer.name("RegionalSettings")
        regionalSettingsAdapter.toJson(writer, value.regionalSettings)
        writer.name("CanViewDocuments")
        booleanAdapter.toJson(writer, value.canViewDocuments)
        writer.name("CanViewRentersInsurance")
        booleanAdapter.toJson(writer, value.canViewRentersInsurance)
        writer.name("CanViewViolations")
        booleanAdapter.toJson(writer, value.canViewViolations)
        writer.name("CanViewResidentServices")
        booleanAdapter.toJson(writer, value.canViewResidentServices)
        writer.name("CompanyAddress")
        addressAdapter.toJson(writer, value.companyAddress)
        writer.name("AccountBranding")
        accountBrandingAdapter.toJson(writer, value.accountBranding)
        writer.name("CurrentUser")
        userAdapter.toJson(writer, value.currentUser)
        writer.endObject()
    }

    /**
     * Names the adapter and its target type for logging and debugging.
     */
    override fun toString(): String = "GeneratedJsonAdapter(" + "LoginSettingsDTO" + ')'
}
