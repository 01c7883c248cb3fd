/*
 * Pairs a user-unit agreement with a property address read from JSON; either may be null.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserUnitAgreementAddressDTO(
    @Json(name = "UserUnitAgreement")
    val userUnitAgreement: UserUnitAgreementDTO?,
    @Json(name = "PropertyAddress")
    val propertyAddress: AddressDTO?
)
