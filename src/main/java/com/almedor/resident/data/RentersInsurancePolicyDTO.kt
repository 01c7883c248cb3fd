/*
 * Holds one renters insurance policy as Moshi maps it from JSON under the PascalCase key in each
 * @Json annotation. It can include an attached FileDTO and a list of RentersInsurancePolicyUserDTO
 * entries.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.Date

/**
 * No parameter has a default. The generated adapter therefore fails on JSON that lacks, or nulls,
 * accountId, carrierType or primaryNameOfInsured, while absent nullable keys become null.
 */
@JsonClass(generateAdapter = true)
data class RentersInsurancePolicyDTO(
        @Json(name = "Id")
    val id: Int?,
    @Json(name = "Guid")
    val guid: String?,
    @Json(name = "AccountId")
    val accountId: Int,
    @Json(name = "UnitId")
    val unitId: Int?,
    @Json(name = "CarrierType")
    val carrierType: Int,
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
    @Json(name = "CancelDate")
    val cancelDate: Date?,
    @Json(name = "PrimaryNameOfInsured")
    val primaryNameOfInsured: String,
    @Json(name = "PolicyAttachment")
    val policyAttachment: FileDTO?,
    @Json(name = "PolicyUsers")
    val policyUsers: List<RentersInsurancePolicyUserDTO>?
)
