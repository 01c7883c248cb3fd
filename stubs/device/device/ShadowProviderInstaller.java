// Stands in for Google Play services' ProviderInstaller (play-services-basement) on the host
// (Robolectric), which has no Play services: the security provider counts as installed, as on a
// phone whose Play services are up to date. With -Ddevice.securityProviderError=<ConnectionResult
// code> (2: Play services out of date) the install fails with that code, as on a phone whose Play
// services need repair. Installed for every test and the app runner by
// src/test/resources/robolectric.properties (shadows=...).
package device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ProviderInstaller.class)
public class ShadowProviderInstaller {

    /** The failure set for this run, or null: the provider installs. */
    private static Integer error() {
        String code = System.getProperty("device.securityProviderError");
        return code == null ? null : Integer.valueOf(code);
    }

    @Implementation
    protected static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        Integer code = error();
        if (code == null) return; // the platform's providers stand as they are
        GoogleApiAvailability services = GoogleApiAvailability.getInstance();
        if (!services.isUserResolvableError(code)) throw new GooglePlayServicesNotAvailableException(code);
        throw new GooglePlayServicesRepairableException(code, "Google Play services needs repair", services.getErrorResolutionIntent(context, code, null));
    }

    /** As Play services does, the listener hears on the main thread. */
    @Implementation
    protected static void installIfNeededAsync(Context context, ProviderInstaller.ProviderInstallListener listener) {
        Integer code = error();
        new Handler(Looper.getMainLooper()).post(code == null ? listener::onProviderInstalled
                : () -> listener.onProviderInstallFailed(code, GoogleApiAvailability.getInstance().getErrorResolutionIntent(context, code, null)));
    }
}
