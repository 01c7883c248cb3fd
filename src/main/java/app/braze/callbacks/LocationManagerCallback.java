/*
 * Kotlin Function1 callback bound to one m_2 instance: each invoke passes its argument to b_2.a,
 * then returns the result of m_2.a called with that instance and null.
 */
package app.braze.callbacks;

import android.support.v4.media.session.b_2;

import com.braze.managers.m_2;

import kotlin.jvm.functions.Function1;

public final class LocationManagerCallback implements Function1 {

    public final m_2 locationManager;

    public LocationManagerCallback(m_2 locationManager) {
        this.locationManager = locationManager;
    }

    @Override
    public final Object invoke(Object obj) {
        m_2 manager = this.locationManager;
        b_2.a(obj);
        return m_2.a(manager, null);
    }
}
