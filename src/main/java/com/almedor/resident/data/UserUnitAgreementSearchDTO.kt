/*
 * Groups an address with a first name and a last name; all three are non-null and are mapped to
 * the JSON keys AddressDto, FirstName and LastName.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserUnitAgreementSearchDTO (
    @Json(name = "AddressDto") val address: AddressDTO,
    @Json(name = "FirstName") val firstName: String,
    @Json(name = "LastName") val lastName: String
)
