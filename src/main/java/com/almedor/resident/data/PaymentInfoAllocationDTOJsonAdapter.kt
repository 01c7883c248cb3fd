/*
 * Converts PaymentInfoAllocationDTO to and from a JSON object with six PascalCase keys, handing
 * each value to a Boolean, Long, List or nullable Boolean adapter obtained from Moshi. fromJson
 * fills locals and a bitmask of which keys it saw. It calls the constructor directly when all six
 * were present, and otherwise a cached reflective constructor that uses the declared defaults for
 * the missing ones. toJson writes all six keys in declaration order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentInfoAllocationDTOJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentInfoAllocationDTO>() {
    /**
     * Each name's position is the index selectName returns and the case label in fromJson, so
     * reordering this list means relabelling those cases.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("IsSplitPayment", "FeePaymentTargetAccount", "IsTargetingDepositTrustAccount", "IsTargetingOperatingAccount", "PaymentLineInformationList", "RequiresNewCCMethodTargetingDta")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isSplitPayment")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "feePaymentTargetAccount")

    /**
     * Element conversion is delegated to whatever adapter Moshi holds for PaymentLineInfoDTO.
     */
    private val listAdapter: JsonAdapter<List<PaymentLineInfoDTO>> = moshi.adapter(Types.newParameterizedType(List::class.java, PaymentLineInfoDTO::class.java), emptySet(), "paymentLineInformationList")

    /**
     * The boxed Boolean type is used so that this adapter accepts JSON null for the one nullable
     * property.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "requiresNewCCMethodTargetingDta")

    @Volatile
    private var constructorRef: Constructor<PaymentInfoAllocationDTO>? = null

    override fun fromJson(reader: JsonReader): PaymentInfoAllocationDTO {
        // Scalar locals start at zero values rather than null so the reflective call can unbox
        // them into primitive parameters even when unread. The list can start null because its
        // parameter is an object type.
        var isSplitPayment: Boolean? = false
        var feePaymentTargetAccount: Long? = 0L
        var isTargetingDepositTrustAccount: Boolean? = false
        var isTargetingOperatingAccount: Boolean? = false
        var paymentLineInformationList: List<PaymentLineInfoDTO>? = null
        var requiresNewCCMethodTargetingDta: Boolean? = null

        // A cleared bit marks a property read from JSON; unset ones take the constructor defaults
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // Each case clears its own bit: bit 0 with -2, bit 1 with -3, and so on up to
                    // bit 5 with -33.
                    isSplitPayment = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSplitPayment", "IsSplitPayment", reader)
                    mask0 = mask0 and -2
                }

                1 -> {
                    feePaymentTargetAccount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feePaymentTargetAccount", "FeePaymentTargetAccount", reader)
                    mask0 = mask0 and -3
                }

                2 -> {
                    isTargetingDepositTrustAccount = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isTargetingDepositTrustAccount", "IsTargetingDepositTrustAccount", reader)
                    mask0 = mask0 and -5
                }

                3 -> {
                    isTargetingOperatingAccount = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isTargetingOperatingAccount", "IsTargetingOperatingAccount", reader)
                    mask0 = mask0 and -9
                }

                4 -> {
                    paymentLineInformationList = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentLineInformationList", "PaymentLineInformationList", reader)
                    mask0 = mask0 and -17
                }

                5 -> {
                    // Unlike the other cases, a JSON null here is stored as null instead of
                    // raising an error.
                    requiresNewCCMethodTargetingDta = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and -33
                }
            }
        }
        reader.endObject()

        // Clearing the low six bits of -1 gives -64, which happens only when every key was read.
        // Only then are the casts below certain to see read values, including a non-null list.
        if (mask0 == -64) {
            return PaymentInfoAllocationDTO(
                isSplitPayment = isSplitPayment as Boolean,
                feePaymentTargetAccount = feePaymentTargetAccount as Long,
                isTargetingDepositTrustAccount = isTargetingDepositTrustAccount as Boolean,
                isTargetingOperatingAccount = isTargetingOperatingAccount as Boolean,
                paymentLineInformationList = paymentLineInformationList as List<PaymentLineInfoDTO>,
                requiresNewCCMethodTargetingDta = requiresNewCCMethodTargetingDta,
            )
        }

        // Missing keys lead here. For example, a body with every key except
        // PaymentLineInformationList ends with mask0 at -48, so bit 4 stays set and the null list
        // argument is replaced by the default emptyList(). The constructor is cached in
        // constructorRef after the first lookup.
        val localConstructor = constructorRef ?: PaymentInfoAllocationDTO::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            List::class.java,
            Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { @Suppress("INACCESSIBLE_TYPE") constructorRef = it }

        return localConstructor.newInstance(
            isSplitPayment,
            feePaymentTargetAccount,
            isTargetingDepositTrustAccount,
            isTargetingOperatingAccount,
            paymentLineInformationList,
            requiresNewCCMethodTargetingDta,
            mask0,
            null,
        )
    }

    @Suppress("LocalVariableName")
    override fun toJson(writer: JsonWriter, value_: PaymentInfoAllocationDTO?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("IsSplitPayment")
        booleanAdapter.toJson(writer, value_.isSplitPayment)
        writer.name("FeePaymentTargetAccount")
        longAdapter.toJson(writer, value_.feePaymentTargetAccount)
        writer.name("IsTargetingDepositTrustAccount")
        booleanAdapter.toJson(writer, value_.isTargetingDepositTrustAccount)
        writer.name("IsTargetingOperatingAccount")
        booleanAdapter.toJson(writer, value_.isTargetingOperatingAccount)
        writer.name("PaymentLineInformationList")
        listAdapter.toJson(writer, value_.paymentLineInformationList)
        // A null value goes through nullableBooleanAdapter, and whether the key then appears
        // depends on the writer's serializeNulls setting.
        writer.name("RequiresNewCCMethodTargetingDta")
        nullableBooleanAdapter.toJson(writer, value_.requiresNewCCMethodTargetingDta)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PaymentInfoAllocationDTO").append(')')
    }
}
