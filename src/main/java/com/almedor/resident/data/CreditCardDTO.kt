/*
 * Holds one credit card record mapped by Moshi to capitalized JSON keys. Every field has a
 * default, so any subset of keys parses, and only the expiration year and month and the country id
 * are non-null.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreditCardDTO(
    @param:Json(name = "Id") val id: Long? = null,
    @param:Json(name = "OneTimeToken") val oneTimeToken: String? = null,
    @param:Json(name = "CardName") val cardName: String? = null,
    @param:Json(name = "CardType") val cardType: String? = null,
    @param:Json(name = "ExpirationYear") val expirationYear: Int = 0,
    @param:Json(name = "ExpirationMonth") val expirationMonth: Int = 0,
    @param:Json(name = "LastFourDigits") val lastFourDigits: String? = null,
    @param:Json(name = "CountryId") val countryId: Long = 0L,
    @param:Json(name = "Street") val street: String? = null,
    @param:Json(name = "City") val city: String? = null,
    @param:Json(name = "State") val state: String? = null,
    @param:Json(name = "PostalCode") val postalCode: String? = null
) {
    /**
     * Lets extension functions be declared on CreditCardDTO.Companion.
     */
    companion object;
}
