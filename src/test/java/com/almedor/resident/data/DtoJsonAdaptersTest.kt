/*
 * Builds one Moshi instance with the app's adapters and puts backend JSON bodies through it for
 * several DTOs. The Rfc3339 adapter is wrapped null-safe for plain Date values, and the LocalDate
 * adapter serves Dates carrying that qualifier. The reflective Kotlin factory is added last, so
 * Moshi consults it only after the adapters added before it. Each test reads a body, checks the
 * mapped fields and defaults, then writes it out and checks the JSON or reads it back.
 */
package com.almedor.resident.data

import app.display.toErrorMap
import app.lease.ViolationStage
import com.almedor.resident.data.helper.LocalDate
import com.almedor.resident.data.helper.LocalDateJsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

/**
 * Bodies as the backend sends them, read and written through the hand-written XJsonAdapter
 * classes that Moshi finds by name (the Moshi is set up as the app's: RFC 3339 dates, plain
 * LocalDate dates, reflection only for DTOs that ship no adapter).
 */
class DtoJsonAdaptersTest {

    private val moshi = Moshi.Builder()
        .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
        .add(LocalDateJsonAdapter())
        .add(KotlinJsonAdapterFactory())
        .build()

    @Test
    fun violationReadsDatesNestedLookupsAndDefaultsThenWritesBack() {
        val adapter = moshi.adapter(ViolationDTO::class.java)
        // The "Unknown" key checks that a key the DTO does not map is skipped rather than failing
        // the read.
        val json = """{"Id":41,"Description":"Trash cans left out","Unknown":{"a":1},
            "ViolationStage":{"ViolationId":41,"Stage":9,"StageName":"Owner resolved","ParentViolationStageId":7},
            "ViolationType":{"Id":3,"Name":"Trash"},"OccurredDate":"2024-03-05T14:30:00Z"}"""
        val dto = adapter.fromJson(json)!!
        assertEquals(41L, dto.id)
        assertEquals("Trash", dto.violationType?.name)
        // ViolationCategory is absent from the body, so it reads as null.
        assertNull(dto.violationCategory)
        // The trailing Z makes the instant UTC, so the epoch milliseconds do not depend on the
        // JVM's time zone.
        assertEquals(1709649000000L, dto.occurredDate?.time)
        // Absent keys take the constructor defaults: an empty list, not null.
        assertEquals(emptyList<FileDTO>(), dto.attachments)
        assertEquals(false, dto.isSharedWithOwner)
        // Stage 9 is not listed, so the parent stage (7) decides.
        assertEquals(ViolationStage.OWNER_RESOLVED, ViolationStage.fromDto(dto.violationStage))
        // The JSON written back reads equal to the first read, so every field written is read
        // again under the same key.
        assertEquals(dto, adapter.fromJson(adapter.toJson(dto)))
    }

    @Test
    fun errorBodyGivesFieldMessagesLastOneWinning() {
        val adapter = moshi.adapter(ApiErrorResponseDTO::class.java)
        val body = adapter.fromJson("""{"UserMessage":"Check the form","ErrorCode":3,"Errors":[
            {"Field":"Email","Message":"Taken"},{"Field":"Email","Message":"Invalid"},{"Message":"General"}]}""")!!
        assertEquals("Check the form", body.message)
        // The two Email entries collapse to one key holding the later message, and the entry
        // without a Field is keyed by null.
        assertEquals(mapOf("Email" to "Invalid", null to "General"), body.toErrorMap())
        // A null message with no Errors key gives an empty map, not null.
        assertEquals(emptyMap<String?, String?>(), adapter.fromJson("""{"UserMessage":null}""")!!.toErrorMap())
    }

    @Test
    fun updatesAndRequestsUseTheServerKeys() {
        val update = moshi.adapter(TaskUpdateDTO::class.java)
            .fromJson("""{"Id":5,"TaskId":7,"TaskStatusId":3,"Comment":"On it"}""")!!
        // TaskId fills taskid and TaskStatusId fills taskStatus; the server keys differ from the
        // property names.
        assertEquals(7L, update.taskid)
        assertEquals(3, update.taskStatus)
        assertEquals(emptyList<FileDTO>(), update.attachments)
        val written = moshi.adapter(TaskUpdateDTO::class.java).toJson(update)
        // The written JSON is passed as the assertion message, so a failure shows it.
        assertTrue(written, written.contains("\"TaskId\":7") && written.contains("\"TaskStatusId\":3"))

        val newUpdate = ModifyTaskUpdateDTO(taskId = 7, comment = "Photos attached",
            filesToUpload = mutableListOf(LocalFileDTO(null, 10)))
        // serializeNulls keeps "File":null in the output, and filesToUpload is written under its
        // property name while the other keys use server casing.
        assertEquals("""{"Id":0,"TaskId":7,"Comment":"Photos attached","filesToUpload":[{"EntityTypeId":10,"File":null}],"Attachments":[]}""",
            moshi.adapter(ModifyTaskUpdateDTO::class.java).serializeNulls().toJson(newUpdate))

        val request = moshi.adapter(PaymentMethodRequestDTO::class.java)
            .toJson(PaymentMethodRequestDTO(paymentMethodType = 2, achPaymentType = "Checking"))
        // achPaymentType is written under the server key ACHPaymentType.
        assertTrue(request, request.contains("\"ACHPaymentType\":\"Checking\""))
    }

    @Test
    fun plainDatesReadAsUtcDays() {
        // Asking for Date with the LocalDate qualifier selects LocalDateJsonAdapter instead of the
        // RFC 3339 one.
        val adapter = moshi.adapter<Date>(Date::class.java, LocalDate::class.java)
        val date = adapter.fromJson("\"2024-03-05\"")!!
        // The value is midnight UTC of that day in epoch milliseconds, whatever the JVM's zone.
        assertEquals(1709596800000L, date.time)
        assertEquals("\"2024-03-05\"", adapter.toJson(date))
        // A JSON null reads as null instead of throwing.
        assertNull(adapter.fromJson("null"))
    }
}
