/*
 * Suspending result lookup through a Kotlin Continuation, plus a Condition setter.
 */
package app.presenter;

import kotlin.coroutines.Continuation;

public interface SuspendingPresenter {
    Object awaitResult(Continuation continuation);
    void setCondition(Condition condition);
}
