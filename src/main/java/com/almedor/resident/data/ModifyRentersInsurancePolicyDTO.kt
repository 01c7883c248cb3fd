/*
 * Moshi-serialized request body for modifying a renters insurance policy: carrier, identifier,
 * liability limit, date range, attachment and covered user ids.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class ModifyRentersInsurancePolicyDTO(
    @Json(name = "Guid")
    val guid: String?,

    @Json(name = "CarrierName")
    val carrierName: String?,

    @Json(name = "PolicyIdentifier")
    val policyIdentifier: String?,

    @Json(name = "LiabilityLimit")
    val liabilityLimit: Double?,

    @Json(name = "StartDate")
    val startDate: Date?,

    @Json(name = "EndDate")
    val endDate: Date?,

    val fileToUpload: LocalFileDTO = LocalFileDTO(),

    @Json(name = "PolicyAttachment")
    val policyAttachment: FileDTO?,

    @Json(name = "PolicyUserIds")
    val policyUserIds: List<Long>?

)
