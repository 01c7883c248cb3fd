/*
 * Carries lease, building and payment selection values as a JSON body with camelCase keys. No
 * property has a default, and only totalAmount and maximumAmount may be null.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentInfoAllocationRequestDTO(
    @Json(name = "leaseId") val leaseId: Long,
    @Json(name = "buildingId") val buildingId: Long,
    @Json(name = "buildingType") val buildingType: Int,
    @Json(name = "totalAmount") val totalAmount: Double?,
    @Json(name = "maximumAmount") val maximumAmount: Double?,
    @Json(name = "paymentMethodType") val paymentMethodType: Int,
    @Json(name = "paymentAmountType") val paymentAmountType: Int,
)
