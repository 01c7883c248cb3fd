/*
 * Kotlin Function0 callback whose invoke returns the result of the static m_2.b called with a null
 * argument.
 */
package app.braze.callbacks;

import com.braze.managers.m_2;
import com.braze.models.IBrazeLocation;

import kotlin.jvm.functions.Function0;

public final class LocationManagerInvoker implements Function0 {
    public LocationManagerInvoker(IBrazeLocation location) {
    }

    @Override
    public final Object invoke() {
        return m_2.b(null);
    }
}
