/*
 * Converts between JSON objects with PascalCase keys and RentReportingSettingsDTO instances
 * through Moshi. fromJson reads the object in one pass, matches each key against a fixed option
 * table, hands each value to one of six type adapters, and clears one bit in a mask for every key
 * it sees. If all fifteen keys were seen, it calls the normal constructor directly. Otherwise it
 * looks up a constructor that takes the mask, caches it, and lets properties whose key was absent
 * take the class's own defaults, while toJson writes the same fifteen keys back in table order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

/**
 * Callers normally get this adapter from a Moshi instance rather than building it; the constructor
 * only resolves the per-type delegate adapters, so all lookups happen once per adapter instance.
 */
class RentReportingSettingsDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RentReportingSettingsDTO>() {
    /**
     * The position of each key in this table is the index selectName returns, and it must stay in
     * step with the when branches in fromJson and with the bit each branch clears. For example,
     * index 7 ("SubscriptionTypeId") fills subscriptionType and clears bit 7 (0x80). Reordering or
     * inserting a key without updating both breaks the mapping.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "Amount",
            "AutoOptinNextPaymentDate",
            "IsEnabledByPM",
            "DoesResidentHaveActiveSubscription",
            "DoesResidentHaveAutoSubscriptionActive",
            "IsResidentToBeReminded",
            "SubscriptionId",
            "SubscriptionTypeId",
            "IsEligible",
            "IsAutoSubscriptionEligible",
            "StripePublicKey",
            "SubscriptionStatus",
            "AutoSubscriptionStatus",
            "ElectronicPaymentMethodId",
            "OperatingAccountCCPaymentMethodId",
        )

    /**
     * The boxed Double type lets the delegate return null for a JSON null, so amount can be absent
     * or null without an error.
     */
    private val amountAdapter: JsonAdapter<Double?> =
        moshi.adapter(
            Double::class.javaObjectType,
            emptySet(),
            "amount",
        )

    private val autoOptinNextPaymentDateAdapter: JsonAdapter<Date?> =
        moshi.adapter(
            Date::class.java,
            emptySet(),
            "autoOptinNextPaymentDate",
        )

    /**
     * Built for the primitive boolean type, so a null result is not accepted for the six flag
     * properties. fromJson turns it into an unexpectedNull error instead. The one instance is
     * shared by all six flags; the name passed here only labels this lookup.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "isEnabledByPM",
        )

    /**
     * Shared by subscriptionId and both payment method ids, even though only the first is named
     * here.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "subscriptionId",
        )

    /**
     * Shared by subscriptionType, subscriptionStatus and autoSubscriptionStatus.
     */
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "subscriptionType",
        )

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "stripePublicKey",
        )

    /**
     * Holds the reflective constructor after the first partial parse. Volatile makes a stored
     * value visible to other threads; if two threads race, each just repeats the same lookup and
     * stores an equivalent constructor.
     */
    @Volatile
    private var constructorCache: Constructor<RentReportingSettingsDTO>? = null

    /**
     * Requires the reader to be positioned at a JSON object, and reads it fully, through
     * endObject. Missing keys are allowed, and for a duplicate key the later value wins.
     */
    override fun fromJson(reader: JsonReader): RentReportingSettingsDTO {
        reader.beginObject()
        var amount: Double? = null
        var autoOptinNextPaymentDate: Date? = null
        var isEnabledByPM: Boolean = false
        var doesResidentHaveActiveSubscription: Boolean = false
        var doesResidentHaveAutoSubscriptionActive: Boolean = false
        var isResidentToBeReminded: Boolean = false
        var subscriptionId: Long? = null
        var subscriptionType: Int? = null
        var isEligible: Boolean = false
        var isAutoSubscriptionEligible: Boolean = false
        var stripePublicKey: String? = null
        var subscriptionStatus: Int? = null
        var autoSubscriptionStatus: Int? = null
        var electronicPaymentMethodId: Long? = null
        var operatingAccountCCPaymentMethodId: Long? = null
        // Starts with all 32 bits set, meaning nothing seen yet. Each recognised key clears its
        // own bit, from bit 0 for Amount up to bit 14 for OperatingAccountCCPaymentMethodId. Bits
        // 15 to 31 are never cleared. An explicit JSON null still clears the bit, so null replaces
        // the default instead of falling back to it.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed with their whole value, including nested objects
                    // or arrays, so extra server fields are ignored without error.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // Amount
                    amount = amountAdapter.fromJson(reader)
                    // 0xfffffffe clears bit 0 only. A second Amount key clears it again with no
                    // further effect.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    // AutoOptinNextPaymentDate
                    autoOptinNextPaymentDate = autoOptinNextPaymentDateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                // A null for any of the non-nullable flags aborts the parse. The error names both
                // the Kotlin property and the JSON key, and carries the reader's path.
                2 -> {
                    // IsEnabledByPM
                    isEnabledByPM =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "isEnabledByPM",
                                "IsEnabledByPM",
                                reader,
                            )
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    // DoesResidentHaveActiveSubscription
                    doesResidentHaveActiveSubscription =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "doesResidentHaveActiveSubscription",
                                "DoesResidentHaveActiveSubscription",
                                reader,
                            )
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    // DoesResidentHaveAutoSubscriptionActive
                    doesResidentHaveAutoSubscriptionActive =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "doesResidentHaveAutoSubscriptionActive",
                                "DoesResidentHaveAutoSubscriptionActive",
                                reader,
                            )
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    // IsResidentToBeReminded
                    isResidentToBeReminded =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "isResidentToBeReminded",
                                "IsResidentToBeReminded",
                                reader,
                            )
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    // SubscriptionId
                    subscriptionId = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    // SubscriptionTypeId
                    subscriptionType = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    // IsEligible
                    isEligible =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "isEligible",
                                "IsEligible",
                                reader,
                            )
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    // IsAutoSubscriptionEligible
                    isAutoSubscriptionEligible =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "isAutoSubscriptionEligible",
                                "IsAutoSubscriptionEligible",
                                reader,
                            )
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    // StripePublicKey
                    stripePublicKey = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    // SubscriptionStatus
                    subscriptionStatus = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                12 -> {
                    // AutoSubscriptionStatus
                    autoSubscriptionStatus = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    // ElectronicPaymentMethodId
                    electronicPaymentMethodId = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                14 -> {
                    // OperatingAccountCCPaymentMethodId
                    operatingAccountCCPaymentMethodId = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffff8000 is the value left when bits 0 to 14 have all been cleared, which means every
        // key was present. For example, JSON holding only Amount and IsEligible leaves 0xfffffefe,
        // so that parse takes the reflective path below.
        if (mask0 == 0xffff8000.toInt()) {
            // Every property came from the JSON here, so no defaults are needed and reflection is
            // skipped.
            return RentReportingSettingsDTO(
                // amount
                amount,
                // autoOptinNextPaymentDate
                autoOptinNextPaymentDate,
                // isEnabledByPM
                isEnabledByPM,
                // doesResidentHaveActiveSubscription
                doesResidentHaveActiveSubscription,
                // doesResidentHaveAutoSubscriptionActive
                doesResidentHaveAutoSubscriptionActive,
                // isResidentToBeReminded
                isResidentToBeReminded,
                // subscriptionId
                subscriptionId,
                // subscriptionType
                subscriptionType,
                // isEligible
                isEligible,
                // isAutoSubscriptionEligible
                isAutoSubscriptionEligible,
                // stripePublicKey
                stripePublicKey,
                // subscriptionStatus
                subscriptionStatus,
                // autoSubscriptionStatus
                autoSubscriptionStatus,
                // electronicPaymentMethodId
                electronicPaymentMethodId,
                // operatingAccountCCPaymentMethodId
                operatingAccountCCPaymentMethodId,
            )
        }

        // Finds the constructor that takes the fifteen properties, then an int mask, then the
        // marker type. The parameter classes must match the declared property types exactly, boxed
        // for nullable ones and primitive for the Booleans, or getDeclaredConstructor throws
        // NoSuchMethodException.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<RentReportingSettingsDTO> =
            this.constructorCache
                ?: RentReportingSettingsDTO::class.java.getDeclaredConstructor(
                    Double::class.javaObjectType,
                    Date::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    Int::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorCache = it }
        // Passes placeholder values for absent properties: null or false, as initialised above.
        // Each bit still set in mask0 tells the constructor to use the class's default for that
        // parameter instead, and the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            // amount
            amount,
            // autoOptinNextPaymentDate
            autoOptinNextPaymentDate,
            // isEnabledByPM
            isEnabledByPM,
            // doesResidentHaveActiveSubscription
            doesResidentHaveActiveSubscription,
            // doesResidentHaveAutoSubscriptionActive
            doesResidentHaveAutoSubscriptionActive,
            // isResidentToBeReminded
            isResidentToBeReminded,
            // subscriptionId
            subscriptionId,
            // subscriptionType
            subscriptionType,
            // isEligible
            isEligible,
            // isAutoSubscriptionEligible
            isAutoSubscriptionEligible,
            // stripePublicKey
            stripePublicKey,
            // subscriptionStatus
            subscriptionStatus,
            // autoSubscriptionStatus
            autoSubscriptionStatus,
            // electronicPaymentMethodId
            electronicPaymentMethodId,
            // operatingAccountCCPaymentMethodId
            operatingAccountCCPaymentMethodId,
            // mask0
            mask0,
            // default constructor marker
            null,
        )
    }

    /**
     * Writes all fifteen properties under the same keys, in the order of the option table, so
     * output read back by fromJson takes the all-present path. Whether null-valued properties
     * appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value: RentReportingSettingsDTO?,
    ) {
        // The adapter rejects a null DTO itself. Callers who need to write null must wrap the
        // adapter with nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Amount")
        amountAdapter.toJson(writer, value.amount)
        writer.name("AutoOptinNextPaymentDate")
        autoOptinNextPaymentDateAdapter.toJson(writer, value.autoOptinNextPaymentDate)
        writer.name("IsEnabledByPM")
        booleanAdapter.toJson(writer, value.isEnabledByPM)
        writer.name("DoesResidentHaveActiveSubscription")
        booleanAdapter.toJson(writer, value.doesResidentHaveActiveSubscription)
        writer.name("DoesResidentHaveAutoSubscriptionActive")
        booleanAdapter.toJson(writer, value.doesResidentHaveAutoSubscriptionActive)
        writer.name("IsResidentToBeReminded")
        booleanAdapter.toJson(writer, value.isResidentToBeReminded)
        writer.name("SubscriptionId")
        longAdapter.toJson(writer, value.subscriptionId)
        writer.name("SubscriptionTypeId")
        integerAdapter.toJson(writer, value.subscriptionType)
        writer.name("IsEligible")
        booleanAdapter.toJson(writer, value.isEligible)
        writer.name("IsAutoSubscriptionEligible")
        booleanAdapter.toJson(writer, value.isAutoSubscriptionEligible)
        writer.name("StripePublicKey")
        stringAdapter.toJson(writer, value.stripePublicKey)
        writer.name("SubscriptionStatus")
        integerAdapter.toJson(writer, value.subscriptionStatus)
        writer.name("AutoSubscriptionStatus")
        integerAdapter.toJson(writer, value.autoSubscriptionStatus)
        writer.name("ElectronicPaymentMethodId")
        longAdapter.toJson(writer, value.electronicPaymentMethodId)
        writer.name("OperatingAccountCCPaymentMethodId")
        longAdapter.toJson(writer, value.operatingAccountCCPaymentMethodId)
        writer.endObject()
    }

    /**
     * The capacity of 46 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 24 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(46) {
            append("GeneratedJsonAdapter(").append("RentReportingSettingsDTO").append(')')
        }
}
