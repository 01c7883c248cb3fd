/*
 * Converts a scheduled payment between Moshi JSON and ScheduledPaymentDTO, matching property names
 * against a fixed options table whose positions pick the field each value fills. Reading starts
 * from a default DTO, copies in one field per known name, skips unknown names and passes JSON
 * nulls over, so those fields keep their defaults, except Amount, which is set to null. Only after
 * the whole object is read does withFallbacks fill the id and dates from their counterparts.
 * Writing emits all fourteen names in the table's order, with dates going through the same RFC
 * 3339 adapter.
 */
package app.network.di

import com.almedor.resident.data.ScheduledPaymentDTO
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import java.util.Date

/**
 * Reads a scheduled payment and fills its missing id and dates from their counterparts
 * ([ScheduledPaymentDTO.withFallbacks]), since the API sends them under either name. Dates are
 * RFC 3339, like every other Date in [MoshiProvider].
 */
class ScheduledPaymentAdapter : JsonAdapter<ScheduledPaymentDTO>() {
    /**
     * nullSafe lets toJson write a null Date as JSON null instead of failing.
     */
    private val dateAdapter: JsonAdapter<Date> = Rfc3339DateJsonAdapter().nullSafe()

    /**
     * Each name's position is the branch number in fromJson's when, so "Amount" is 8; reordering
     * or inserting names here shifts every later field.
     */
    private val options = JsonReader.Options.of(
        "Id", "ScheduledPaymentId", "PaymentMethodType", "PaymentMethodId", "Frequency",
        "NextPaymentDate", "FirstPaymentDate", "PaymentDate", "Amount", "MaxAmount",
        "PaymentAmountType", "PayeeName", "PaymentMethodName", "PaymentMethodDisplayNumber",
    )

    override fun fromJson(reader: JsonReader): ScheduledPaymentDTO? {
        // A JSON null in place of the object reads as a null DTO.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        var dto = ScheduledPaymentDTO()
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            // A null for a known name is consumed here because nextLong, nextInt and the others do
            // not accept a null token.
            if (index != -1 && reader.peek() == JsonReader.Token.NULL) {
                reader.nextNull<Any>()
                if (index == 8) dto = dto.copy(amount = null) // no amount (an autopay of the balance), not the default 0
                continue
            }
            // A name that appears twice keeps its last value, since each branch copies over the
            // one before.
            dto = when (index) {
                0 -> dto.copy(id = reader.nextLong())
                1 -> dto.copy(scheduledPaymentId = reader.nextLong())
                2 -> dto.copy(paymentMethodType = reader.nextInt())
                3 -> dto.copy(paymentMethodId = reader.nextLong())
                4 -> dto.copy(frequency = reader.nextInt())
                5 -> dto.copy(nextPaymentDate = dateAdapter.fromJson(reader))
                6 -> dto.copy(firstPaymentDate = dateAdapter.fromJson(reader))
                7 -> dto.copy(paymentDate = dateAdapter.fromJson(reader))
                8 -> dto.copy(amount = reader.nextDouble())
                9 -> dto.copy(maxAmount = reader.nextDouble())
                10 -> dto.copy(paymentAmountType = reader.nextInt())
                11 -> dto.copy(payeeName = reader.nextString())
                12 -> dto.copy(paymentMethodName = reader.nextString())
                13 -> dto.copy(paymentMethodDisplayNumber = reader.nextString())
                else -> {
                    // selectName leaves an unmatched name unread, so it is skipped before its
                    // value.
                    reader.skipName()
                    reader.skipValue()
                    dto
                }
            }
        }
        reader.endObject()
        // Running the fallbacks after endObject means the order of Id and ScheduledPaymentId in
        // the JSON does not matter.
        return dto.withFallbacks()
    }

    override fun toJson(writer: JsonWriter, value: ScheduledPaymentDTO?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("Id").value(value.id)
        writer.name("ScheduledPaymentId").value(value.scheduledPaymentId)
        writer.name("PaymentMethodType").value(value.paymentMethodType)
        writer.name("PaymentMethodId").value(value.paymentMethodId)
        writer.name("Frequency").value(value.frequency)
        // name() comes first; the date adapter then writes the value under it.
        writer.name("NextPaymentDate"); dateAdapter.toJson(writer, value.nextPaymentDate)
        writer.name("FirstPaymentDate"); dateAdapter.toJson(writer, value.firstPaymentDate)
        writer.name("PaymentDate"); dateAdapter.toJson(writer, value.paymentDate)
        writer.name("Amount").value(value.amount)
        writer.name("MaxAmount").value(value.maxAmount)
        writer.name("PaymentAmountType").value(value.paymentAmountType)
        writer.name("PayeeName").value(value.payeeName)
        writer.name("PaymentMethodName").value(value.paymentMethodName)
        writer.name("PaymentMethodDisplayNumber").value(value.paymentMethodDisplayNumber)
        writer.endObject()
    }
}
