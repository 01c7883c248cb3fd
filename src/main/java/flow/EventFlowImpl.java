package flow;

import Od.C_2;
import Od.v_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Contract to communicate between application components. */
final class EventFlowImpl implements EventFlow {

    /**
     * Created once per instance, so all emitters and collectors of this object share one buffer.
     */
    private final v_2 buffer =
        C_2.b(0, 16, Nd.a_2.DROP_OLDEST, 1, null);

    public EventFlowImpl() {}

    @Override
    public boolean tryEmit(Event event) {
        // Writes to the same buffer as the suspending emit.
        return getFlow().a(event);
    }

    @Override
    public Object emit(Event event, Continuation continuation) {
        Object unitChannel = getFlow().emit(event, continuation);
        // Pass the suspension marker through; otherwise the emission has completed
        return unitChannel == IntrinsicsKt.f() ? unitChannel : Unit.a;
    }

    @Override
    public v_2 getFlow() {
        return buffer;
    }
}
