/*
 * Reads and writes PaymentDTO as JSON under capitalised keys, and keeps the data class's default
 * values for any key the input leaves out. fromJson records each key it reads in a bit mask. When
 * all eight keys arrived it calls the plain constructor. Otherwise it calls Kotlin's defaults
 * constructor, found by reflection and cached in constructorRef. Required primitive fields reject
 * JSON null, while the nullable id and the three strings accept it.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentDTOJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "Amount", "PaymentMethodType", "PaymentMethodId", "Frequency", "AccountType", "RoutingNumber", "AccountNumber")
    private val paymentIdAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java, emptySet(), "paymentId")
    private val amountAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.java, emptySet(), "amount")
    /**
     * One Int adapter serves both PaymentMethodType and Frequency, and one String adapter serves
     * all three string fields.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(), "paymentMethodType")
    private val paymentMethodIdAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "paymentMethodId")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "accountType")
    /**
     * Volatile lets a constructor cached by one thread be seen by others; if two threads race,
     * they only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PaymentDTO>? = null

    override fun toString(): String {
        return StringBuilder(32).append("GeneratedJsonAdapter(").append("PaymentDTO").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): PaymentDTO {
        // These starting values are placeholders: a parameter whose mask bit stays set takes the
        // class default, so frequency's 0 here never reaches the object.
        var paymentId: Long? = 0L
        var amount: Double? = 0.0
        var paymentMethodType: Int? = 0
        var paymentMethodId: Long? = null
        var frequency: Int? = 0
        var accountType: String? = null
        var routingNumber: String? = null
        var accountNumber: String? = null
        // Each set bit marks a parameter that was not read and keeps its default
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    paymentId = paymentIdAdapter.fromJson(reader)
                    if (paymentId == null) {
                        throw Util.unexpectedNull("paymentId", "Id", reader)
                    }
                    mask = mask and 1.inv()
                }

                1 -> {
                    amount = amountAdapter.fromJson(reader)
                    if (amount == null) {
                        throw Util.unexpectedNull("amount", "Amount", reader)
                    }
                    mask = mask and 2.inv()
                }

                2 -> {
                    paymentMethodType = intAdapter.fromJson(reader)
                    if (paymentMethodType == null) {
                        throw Util.unexpectedNull("paymentMethodType", "PaymentMethodType", reader)
                    }
                    mask = mask and 4.inv()
                }

                3 -> {
                    // Null is accepted and clears the bit, so "PaymentMethodId": null gives null,
                    // while an absent key gives the default 0.
                    paymentMethodId = paymentMethodIdAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    frequency = intAdapter.fromJson(reader)
                    if (frequency == null) {
                        throw Util.unexpectedNull("frequency", "Frequency", reader)
                    }
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    accountType = stringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    routingNumber = stringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    accountNumber = stringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // When all eight bits are cleared the mask is 0xffffff00, so every value came from the
        // input. The !! calls hold because each required field already threw on null.
        if (mask == 0xffffff00.toInt()) {
            // Standard Constructor
            return PaymentDTO(
                paymentId!!, amount!!, paymentMethodType!!, paymentMethodId,
                frequency!!, accountType, routingNumber, accountNumber
            )
        } else {
            // Reflection Constructor
            val localConstructor: Constructor<PaymentDTO> = this.constructorRef ?: PaymentDTO::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, Long::class.javaObjectType, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

            // The defaults constructor takes the eight values, then the mask and a marker, and
            // uses the declared default for each set bit. For example, input with only "Id" and
            // "Amount" leaves the low byte at 0xFC, so paymentMethodId becomes 0 and frequency
            // becomes RecurrenceFrequency.ONE_TIME.code.
            return localConstructor.newInstance(*arrayOf(paymentId, amount, paymentMethodType, paymentMethodId, frequency, accountType, routingNumber, accountNumber, mask, null))
        }
    }

    override fun toJson(writer: JsonWriter, paymentDTO: PaymentDTO?) {
        if (paymentDTO == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        paymentIdAdapter.toJson(writer, paymentDTO.paymentId)
        writer.name("Amount")
        amountAdapter.toJson(writer, paymentDTO.amount)
        writer.name("PaymentMethodType")
        intAdapter.toJson(writer, paymentDTO.paymentMethodType)
        writer.name("PaymentMethodId")
        paymentMethodIdAdapter.toJson(writer, paymentDTO.paymentMethodId)
        writer.name("Frequency")
        intAdapter.toJson(writer, paymentDTO.frequency)
        writer.name("AccountType")
        stringAdapter.toJson(writer, paymentDTO.accountType)
        writer.name("RoutingNumber")
        stringAdapter.toJson(writer, paymentDTO.routingNumber)
        writer.name("AccountNumber")
        stringAdapter.toJson(writer, paymentDTO.accountNumber)
        writer.endObject()
    }
}
