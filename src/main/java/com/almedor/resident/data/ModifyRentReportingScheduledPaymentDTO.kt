/*
 * Carries one nullable client secret string, mapped to the JSON name "SetupIntentClientSecret".
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModifyRentReportingScheduledPaymentDTO(
    @Json(name = "SetupIntentClientSecret")
    var setupIntentClientSecret: String? = null
)
