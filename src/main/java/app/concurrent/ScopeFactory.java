/*
 * Builds a CloseableCoroutineScope on the immediate variant of the main dispatcher, combined with
 * a SupervisorJob. Where no main dispatcher is available, it falls back to an empty context.
 */
package app.concurrent;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import kotlin.NotImplementedError;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.jetbrains.annotations.NotNull;

public abstract class ScopeFactory {

    @NotNull
    public static final CloseableCoroutineScope newScope() {
        CoroutineContext dispatcher;

        try {
            dispatcher = Dispatchers.getMain().getImmediate();
        } catch (NotImplementedError | IllegalStateException e) {
            dispatcher = EmptyCoroutineContext.INSTANCE;
        }

        // A SupervisorJob with no parent means one child's failure does not cancel its siblings or
        // the scope.
        CoroutineContext job = SupervisorKt.SupervisorJob(null);
        return new CloseableCoroutineScope(dispatcher.plus(job));
    }
}
