/*
 * Kotlin Function0 callback whose invoke returns the result of the static BrazeGeofenceManager.B
 * called with a null argument.
 */
package app.braze.callbacks;

import com.braze.managers.BrazeGeofenceManager;
import com.braze.models.IBrazeLocation;

import kotlin.jvm.functions.Function0;

public final class GeofenceLocationInvoker implements Function0 {
    public GeofenceLocationInvoker(IBrazeLocation location) {
    }

    @Override
    public final Object invoke() {
        return BrazeGeofenceManager.B(null);
    }
}
