/*
 * Picks address and postal-code label resource ids from a country's address format, and filters
 * and orders country lists for display. Both label functions read a null country as format code 0,
 * and fall back to AddressFormat.DEFAULT when fromCode gives no format.
 */
package app.display

import app.lease.AddressFormat
import app.resources2.ResourceIds
import com.almedor.resident.data.CountryDTO

fun CountryDTO?.resolveAddressLabel(fallbackLabel: Int = ResourceIds.address_label_default): Int =
    when (AddressFormat.fromCode(this?.addressFormatId ?: 0) ?: AddressFormat.DEFAULT) {
        AddressFormat.POST_CODE_CITY_PROVINCE, AddressFormat.CITY_STATE_PROVINCE -> ResourceIds.address_label_province
        AddressFormat.CITY_STATE_ZIP -> ResourceIds.address_label_zip
        else -> fallbackLabel
    }

fun CountryDTO?.resolvePostalLabel(): Int =
    when (AddressFormat.fromCode(this?.addressFormatId ?: 0) ?: AddressFormat.DEFAULT) {
        AddressFormat.CITY_STATE_ZIP -> ResourceIds.postal_label_zip
        else -> ResourceIds.postal_label_default
    }

/**
 * Countries with id 0 are dropped before sorting.
 */
internal fun List<CountryDTO>.sortCountries(): List<CountryDTO> = this
    .filter {
        it.id != 0L
    }.sortedWith { country1, country2 ->
        // The default country sorts first, then ids 244 and 43, then the rest by name
        fun rank(country: CountryDTO): String? = when {
            // The digit prefix decides order before the name does, so "0 Zed" sorts ahead of "1
            // Ann". Unranked names that start with letters come after all prefixed keys.
            country.isDefaultCountry == true -> "0 ${country.name}"
            country.id == 244L -> "1 ${country.name}"
            country.id == 43L -> "2 ${country.name}"
            else -> country.name
        }

        // compareValues puts null keys first, so an unranked country with a null name sorts ahead
        // of even the default country.
        compareValues(rank(country1), rank(country2))
    }
