/*
 * Turns an address string into Android Address matches wrapped in an RxJava Single, using a
 * Geocoder built with the given locale. On API 33 and up the lookup goes through GeocodeCallback,
 * which completes the emitter later. Below that, the blocking lookup runs inside the Single's
 * subscribe call.
 */
package app.core

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import androidx.annotation.RequiresApi
import app.auth.support.ScrubbingLogger
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import java.util.Locale

open class GeocodingManager(
    private val mContext: Context,
    private val mLocale: Locale,
    private val mLogger: ScrubbingLogger
) : AddressGeocoder {

    /**
     * Asks for at most one match, so the emitted list holds zero or one addresses.
     */
    override fun geocode(address: String): Single<List<Address>> =
        Single.create { emitter -> geocodeAddress(address, 1, emitter) }

    private fun geocodeAddress(address: String, maxResults: Int, emitter: SingleEmitter<List<Address>>) {
        val geocoder = Geocoder(mContext, mLocale)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                geocoder.getFromLocationName(address, maxResults, GeocodeCallback(emitter, mLogger))
            } else {
                val results = geocoder.getFromLocationName(address, maxResults)
                // A null result is emitted as an empty list.
                emitter.onSuccess(results ?: ArrayList())
            }
        } catch (e: Exception) {
            // Thrown exceptions are reported and then surface as errors on the Single.
            mLogger.report(e, "LocationManager", "Geocoding exception")
            emitter.onError(e)
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private class GeocodeCallback(
        private val emitter: SingleEmitter<List<Address>>,
        private val logger: ScrubbingLogger
    ) : Geocoder.GeocodeListener {
        override fun onGeocode(addresses: MutableList<Address>) {
            emitter.onSuccess(addresses)
        }

        /**
         * A listener error completes with an empty list instead of an error, so subscribers see it
         * the same as finding no match.
         */
        override fun onError(errorMessage: String?) {
            logger.error("LocationManager", "Geocoding - onError errorMessage: $errorMessage")
            emitter.onSuccess(ArrayList())
        }
    }

}
