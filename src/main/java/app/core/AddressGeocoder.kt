package app.core

import android.location.Address
import io.reactivex.rxjava3.core.Single

/** Looks up the places that match an address line. */
interface AddressGeocoder {
    fun geocode(address: String): Single<List<Address>>
}
