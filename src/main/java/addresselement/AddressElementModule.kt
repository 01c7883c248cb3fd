/*
 * Supplies address-element dependencies. The reporter binding hands back the given default
 * reporter unchanged. The config factory builds a launcher config with a Places client only when
 * the arguments carry a config that has a Google Places API key.
 */
package addresselement

import addresslauncher.AddressLauncherConfig
import android.content.Context
import com.stripe.android.paymentsheet.addresselement.AddressElementActivityContract
import places.PlacesClient
import reporter.AddressEventReporter
import reporter.DefaultAddressEventReporter

class AddressElementModule {
    fun provideEventReporter(defaultAddressLauncherEventReporter: DefaultAddressEventReporter): AddressEventReporter {
        return defaultAddressLauncherEventReporter
    }

    fun createAddressConfig(context: Context, args: AddressElementActivityContract.a_2): AddressLauncherConfig? {
        val config = args.c()
        if (config != null) {
            // A config without a Google Places API key returns null from inside the argument list,
            // so no Places client or launcher config is created.
            return AddressLauncherConfig.create(
                context,
                googleApiKey = config.googlePlacesApiKey ?: return null,
                placesClient = PlacesClient.create(context)
            )
        } else {
            return null
        }
    }
}
