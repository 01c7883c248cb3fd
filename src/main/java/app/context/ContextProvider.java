/*
 * Declares a single source of a Kotlin coroutine context.
 */
package app.context;

import kotlin.coroutines.CoroutineContext;

public interface ContextProvider {
    CoroutineContext getContext();
}
