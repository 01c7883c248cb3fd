/*
 * Kotlin Function1 callback bound to one BrazeGeofenceManager: each invoke passes its argument to
 * b_2.a, then returns the result of the static BrazeGeofenceManager.g called with the bound
 * manager and null.
 */
package app.braze.callbacks;

import android.support.v4.media.session.b_2;

import com.braze.managers.BrazeGeofenceManager;

import kotlin.jvm.functions.Function1;

public final class GeofenceRefreshCallback implements Function1 {

    public final BrazeGeofenceManager geofenceManager;

    public GeofenceRefreshCallback(BrazeGeofenceManager brazeGeofenceManager) {
        this.geofenceManager = brazeGeofenceManager;
    }

    @Override
    public final Object invoke(Object obj) {
        BrazeGeofenceManager brazeGeofenceManager = this.geofenceManager;
        b_2.a(obj);
        return BrazeGeofenceManager.g(brazeGeofenceManager, null);
    }
}
