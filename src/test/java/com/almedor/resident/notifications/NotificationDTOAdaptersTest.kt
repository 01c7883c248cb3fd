/*
 * Reads and writes PaymentFailureNotificationDTO through Moshi: unknown keys are skipped, absent
 * optional fields become null, a full object survives a round trip, and a missing required id
 * throws.
 */
package com.almedor.resident.notifications

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Push payloads read through the hand-written adapters that Moshi finds by name. */
class NotificationDTOAdaptersTest {

    /**
     * No adapters are registered on the builder, so Moshi must find the DTO's adapter by itself.
     */
    private val adapter = Moshi.Builder().build().adapter(PaymentFailureNotificationDTO::class.java)

    @Test
    fun readsPayloadWithAbsentFailureFieldsAndWritesItBack() {
        // 9000000001 is larger than Int.MAX_VALUE (2147483647), so this only passes if the id is
        // read as a Long; "Other" is skipped.
        val dto = adapter.fromJson("""{"PaymentMethodType":2,"ScheduledPaymentId":9000000001,"Other":[1]}""")!!
        assertEquals(PaymentFailureNotificationDTO(2, 9000000001L, null, null), dto)
        val full = dto.copy(failureCode = "R01", failureReason = "Insufficient funds")
        assertEquals(full, adapter.fromJson(adapter.toJson(full)))
    }

    @Test(expected = JsonDataException::class)
    fun missingRequiredIdFails() {
        adapter.fromJson("""{"PaymentMethodType":2,"FailureCode":null}""")
    }

    @Test
    fun nullFailureReasonStaysNull() {
        assertNull(adapter.fromJson("""{"PaymentMethodType":1,"ScheduledPaymentId":5,"FailureReason":null}""")!!.failureReason)
    }
}
