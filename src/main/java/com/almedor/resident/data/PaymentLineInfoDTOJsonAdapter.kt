/*
 * Converts PaymentLineInfoDTO to and from a JSON object with the keys Description, Amount and
 * TargetAccount, using adapters built once from the given Moshi. Reading tracks in a bit mask
 * which keys were seen. It calls the constructor directly when all three appeared, and otherwise
 * calls a defaults constructor that is looked up by reflection once and then cached.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentLineInfoDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaymentLineInfoDTO>() {

    /**
     * The key order here fixes the indexes that selectName returns: 0 is description, 1 is amount
     * and 2 is targetAccount.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("Description", "Amount", "TargetAccount")
    private val descriptionAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")
    /**
     * The last argument names the property in Moshi's error messages.
     */
    private val amountAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "amount")
    private val targetAccountAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "targetAccount")

    /**
     * Volatile makes a constructor cached by one thread visible to others; concurrent first reads
     * may each look it up and store it.
     */
    @Volatile
    private var constructorCache: Constructor<PaymentLineInfoDTO>? = null

    override fun toJson(writer: JsonWriter, value: PaymentLineInfoDTO?) {
        if (value == null) {
            // Null is rejected rather than written as JSON null; nullSafe() wraps the adapter to
            // allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Description")
        descriptionAdapter.toJson(writer, value.description)
        writer.name("Amount")
        amountAdapter.toJson(writer, value.amount)
        writer.name("TargetAccount")
        targetAccountAdapter.toJson(writer, value.targetAccount)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): PaymentLineInfoDTO {
        reader.beginObject()
        var description: String? = null
        var amount: Double = 0.0
        var targetAccount: Long = 0L
        // Bits 0, 1 and 2 stand for description, amount and targetAccount; starting at -1 marks
        // every parameter as missing until its key is read.
        var mask1 = -1
        
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    description = descriptionAdapter.fromJson(reader)
                    mask1 = mask1 and 1.inv() // description is nullable
                }
                1 -> {
                    amount = amountAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "amount", "Amount",
                        reader
                    )
                    mask1 = mask1 and 2.inv() // clear the default-value bit
                }
                2 -> {
                    targetAccount = targetAccountAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "targetAccount", "TargetAccount",
                        reader
                    )
                    mask1 = mask1 and 4.inv() // clear the default-value bit
                }
                -1 -> {
                    // Unknown keys are consumed together with their values so the loop can go on.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading all three keys clears the low three bits, since -1 and not 7 is -8. If only
        // Description and Amount are read, the mask is -4, so the fallback below runs with bit 2
        // still set.
        if (mask1 == -8) {
            return PaymentLineInfoDTO(
                description = description,
                amount = amount,
                targetAccount = targetAccount
            )
        }

        // Reflection fallback for default values
        val constructor = constructorCache ?: PaymentLineInfoDTO::class.java.getDeclaredConstructor(
            String::class.java,
            Double::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorCache = it }

        // The set bits tell the defaults constructor which parameters take their declared
        // defaults, and null fills the marker parameter.
        return constructor.newInstance(description, amount, targetAccount, mask1, null)
    }

    /**
     * 40 is only the starting capacity of the builder.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PaymentLineInfoDTO").append(')')
    }
}
