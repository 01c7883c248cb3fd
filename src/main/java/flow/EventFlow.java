/*
 * Emits Events to a shared flow, either immediately or by suspending through a Continuation.
 */
package flow;

import kotlin.coroutines.Continuation;

public interface EventFlow extends FlowSource {

    boolean tryEmit(Event event);

    Object emit(Event event, Continuation continuation);
}
