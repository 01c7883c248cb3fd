/*
 * Describes one payment journal entry as read from JSON, with each property bound to a capitalised
 * JSON key through @Json.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Every property has a default, so a missing key yields 0, 0.0 or null rather than an error. Moshi
 * has no built-in adapter for java.util.Date, so the Moshi instance in use must register one for
 * EntryDate.
 */
@JsonClass(generateAdapter = true)
data class PaymentTransactionDTO(
    @Json(name = "JournalId") val journalId: Int = 0,
    @Json(name = "EntryDate") val entryDate: Date? = null,
    @Json(name = "JournalMemo") val journalMemo: String? = null,
    @Json(name = "PayeeUserId") val payeeUserId: Int = 0,
    @Json(name = "Payee") val payee: UserSummaryDTO? = null,
    @Json(name = "PayeeName") val payeeName: String? = null,
    @Json(name = "AllPayeeNames") val allPayeeNames: String? = null,
    @Json(name = "JournalCode") val journalCode: Int = 0,
    @Json(name = "JournalCodeDisplayName") val journalCodeDisplayName: String? = null,
    @Json(name = "PaymentType") val paymentType: Int = 0,
    @Json(name = "PaymentMethodDisplayName") val paymentMethodDisplayName: String? = null,
    @Json(name = "AccountNumber") val accountNumber: String? = null,
    @Json(name = "GlAccountId") val glAccountId: Int = 0,
    @Json(name = "GlAccountName") val glAccountName: String? = null,
    @Json(name = "Amount") val amount: Double = 0.0,
    @Json(name = "Balance") val balance: Double = 0.0,
    @Json(name = "TotalJournalAmount") val totalJournalAmount: Double = 0.0,
    @Json(name = "DisplayOrder") val displayOrder: Int = 0,
)
