/*
 * Converts CreatePaymentIntentDTO to and from JSON, with all three properties required and
 * non-null. One Int adapter serves all three properties. Because the DTO declares no defaults,
 * there is no mask and no reflective constructor. fromJson fails on a JSON null during reading and
 * on any missing key after the object is closed. toJson writes the keys in a fixed order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreatePaymentIntentDTOJsonAdapter(moshi: Moshi) : JsonAdapter<CreatePaymentIntentDTO>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "PaymentMethod",
        "PaymentType",
        "PricingPackageId",
    )

    /**
     * The same adapter is reused for all three properties because each is a non-null Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "paymentMethod",
    )

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("CreatePaymentIntentDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): CreatePaymentIntentDTO? {
        // Nullable locals let a missing key be detected after the loop; if a key appears twice,
        // the later value wins.
        var paymentMethod: Int? = null
        var paymentType: Int? = null
        var pricingPackageId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for a required field throws at once instead of being
                // stored.
                0 -> paymentMethod = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull(
                        "paymentMethod",
                            "PaymentMethod",
                            reader,
                        )

                1 -> paymentType = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull(
                        "paymentType",
                            "PaymentType",
                            reader,
                        )

                2 -> pricingPackageId = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull (
                        "pricingPackageId",
                            "PricingPackageId",
                            reader,
                        )
            }
        }
        reader.endObject()
        // The checks run in argument order, so the first missing key is the one reported. Example:
        // {"PaymentType":3} fails on paymentMethod before pricingPackageId is checked.
        return CreatePaymentIntentDTO(
            paymentMethod = paymentMethod ?: throw Util.missingProperty("paymentMethod", "PaymentMethod", reader),
            paymentType = paymentType ?: throw Util.missingProperty("paymentType", "PaymentType", reader),
            pricingPackageId = pricingPackageId ?: throw Util.missingProperty(
            "pricingPackageId",
                "PricingPackageId",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value: CreatePaymentIntentDTO?) {
        if (value == null) {
            // Callers that may pass null must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("PaymentMethod")
        intAdapter.toJson(writer, value.paymentMethod)

        writer.name("PaymentType")
        intAdapter.toJson(writer, value.paymentType)

        writer.name("PricingPackageId")
        intAdapter.toJson(writer, value.pricingPackageId)

        writer.endObject()
    }
}
