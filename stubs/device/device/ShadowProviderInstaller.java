// Stands in for Google Play services' ProviderInstaller (play-services-basement) on the host
// (Robolectric), which has no Play services: the security provider counts as installed, as on a
// phone whose Play services are up to date. Installed for every test and the app runner by
// src/test/resources/robolectric.properties (shadows=...).
package device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.security.ProviderInstaller;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ProviderInstaller.class)
public class ShadowProviderInstaller {

    @Implementation
    protected static void installIfNeeded(Context context) {
        // the platform's providers stand as they are
    }

    /** As Play services does, the listener hears on the main thread. */
    @Implementation
    protected static void installIfNeededAsync(Context context, ProviderInstaller.ProviderInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onProviderInstalled);
    }
}
