/*
 * Validation predicates and string formatters for AddressDTO, plus a builder that turns geocoder
 * components into a new AddressDTO. The predicates compose: isCompleteAddress ANDs hasCity,
 * hasStreetLine, hasValidState and isValidPostalCode. The formatters build on formatStreetLine and
 * on each other, and each drops blank parts before joining.
 */
package app.display

import com.almedor.resident.data.AddressDTO
import util.PostalCodes
import app.lease.StateCodeLists

fun AddressDTO.isNoStreetLine(): Boolean = !hasStreetLine()
/**
 * Tests the city field, while hasCity tests line1, so requiring both checks requires both fields.
 */
fun AddressDTO.hasStreetLine(): Boolean = !city.isNullOrBlank()

/**
 * forUpdate picks the postal-code rule: true uses PostalCodes.isValid for the country, false only
 * needs five or more characters.
 */
fun AddressDTO.isCompleteAddress(forUpdate: Boolean): Boolean =
    hasCity() && hasStreetLine() && hasValidState() && isValidPostalCode(forUpdate)

fun AddressDTO.isCityMissing(): Boolean = !hasCity()
fun AddressDTO.hasCity(): Boolean = !line1.isNullOrBlank()

/**
 * An empty code counts as missing rather than invalid, but a whitespace-only code such as "  " is
 * both missing and invalid here.
 */
fun AddressDTO.hasInvalidPostalCode(forUpdate: Boolean): Boolean =
    !postalCode.isNullOrEmpty() && !isValidPostalCode(forUpdate)

fun AddressDTO.isPostalCodeMissing(): Boolean = postalCode.isNullOrBlank()

fun AddressDTO.isValidPostalCode(forUpdate: Boolean): Boolean =
    if (forUpdate) PostalCodes.isValid(countryId, postalCode) else postalCode?.length?.let { it >= 5 } == true

fun AddressDTO.hasNoValidState(): Boolean = !hasValidState()

fun AddressDTO.isStateMissing(): Boolean = state.isNullOrBlank()
/**
 * countryId 244 must match usStateCodes and 43 must match canadaProvinceCodes; any other country
 * only needs a non-blank state.
 */
fun AddressDTO.hasValidState(): Boolean = when (countryId) {
    244L -> state in StateCodeLists.usStateCodes()
    43L -> state in StateCodeLists.canadaProvinceCodes()
    else -> !state.isNullOrBlank()
}

/**
 * A presence-only check: it neither tests the state against code lists nor checks the postal-code
 * format.
 */
fun AddressDTO.hasRequiredFields(): Boolean =
    hasCity() &&
    hasStreetLine() &&
    !state.isNullOrBlank() &&
    !postalCode.isNullOrEmpty()

fun AddressDTO.formatStreetAndState(): String =
    listOf(city.orEmpty(), state.orEmpty()).filter { it.isNotBlank() }.joinToString(", ")

fun AddressDTO.formatAddressOneLine(): String =
    listOf(city.orEmpty(), state.orEmpty(), postalCode.orEmpty())
        .filter { it.isNotBlank() }.joinToString(", ")

fun AddressDTO.formatMultiLineAddress(): String =
    listOf(formatStreetLine(), formatAddressOneLine())
        .filter { it.isNotBlank() }
        .joinToString("\n")

/**
 * Parts are joined by a bare comma and the postal code follows a space even when empty, e.g. "1
 * Main,Austin, TX 78701"; an all-blank address gives " ".
 */
fun AddressDTO.formatMailingLabel(): String =
    listOf(formatStreetLine(), formatStreetAndState())
        .filter { it.isNotBlank() }.joinToString(",") + " " + postalCode.orEmpty()

/**
 * city goes in unwrapped, which is why the filter uses isNullOrBlank.
 */
fun AddressDTO.formatAddressBlock(): String =
    listOf(formatStreetLine(), city, formatStateAndPostal())
        .filter { !it.isNullOrBlank() }.joinToString("\n")

fun AddressDTO.formatStateAndPostal(): String =
    listOf(state.orEmpty(), postalCode.orEmpty()).filter { it.isNotBlank() }.joinToString(", ")

fun AddressDTO.formatStreetLine(): String =
    listOf(line1.orEmpty(), line2.orEmpty(), line3.orEmpty())
        .filter { it.isNotBlank() }.joinToString(" ")

/**
 * The receiver supplies only the fallback countryId; every other field comes from components, and
 * line2 and line3 are not set.
 */
fun AddressDTO.fromGeocodeCommonComponents(components: Map<String, Any>): AddressDTO {
    // A missing key becomes "", but a present value that is not a String makes the cast throw
    // ClassCastException.
    val country = components["country"] as String? ?: ""
    val streetNumber = components["street_number"] as String? ?: ""
    val route = components["route"] as String? ?: ""
    val city = components["locality"] as String? ?: ""
    val state = components["administrative_area_level_1"] as String? ?: ""
    val postal = components["postal_code"] as String? ?: ""

    // Matching ignores case, so "US" maps to 244 and "CA" to 43.
    val newCountryId = when (country.lowercase()) {
        "us" -> 244L
        "ca" -> 43L
        else -> countryId
    }

    // Street number and route are joined by a space, e.g. "12" and "Oak St" give "12 Oak St".
    return AddressDTO(
        line1 = listOf(streetNumber, route).filter { it.isNotBlank() }.joinToString(" "),
        city = city,
        state = state,
        postalCode = postal,
        countryId = newCountryId
    )
}
