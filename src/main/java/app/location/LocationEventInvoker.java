package app.location;

import com.braze.models.IBrazeLocation;
import com.braze.models.outgoing.event.a_2;

import kotlin.jvm.functions.Function0;

public final class LocationEventInvoker implements Function0 {
    // The passed location is not kept; the event is always built without one.
    public LocationEventInvoker(IBrazeLocation location) {}

    @Override
    public final Object invoke() {
        // The cast gives the null literal the IBrazeLocation type when a_2.b is chosen.
        return a_2.b((IBrazeLocation) null);
    }
}
