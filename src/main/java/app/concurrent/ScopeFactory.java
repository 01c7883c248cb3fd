package app.concurrent;

import Ld.R0_2;
import Ld.b0_2;

import Y1.a_2;

import kotlin.NotImplementedError;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.jetbrains.annotations.NotNull;

public abstract class ScopeFactory {

    @NotNull
    public static final a_2 newScope() {
        CoroutineContext dispatcher;

        // Falls back to an empty context if the dispatcher lookup throws NotImplementedError or
        // IllegalStateException, so creating a scope never fails here.
        try {
            dispatcher = b0_2.c().s1();
        } catch (NotImplementedError | IllegalStateException e) {
            dispatcher = EmptyCoroutineContext.INSTANCE;
        }

        CoroutineContext job = R0_2.b(null, 1, null);
        // The job is added on top of whichever context was chosen.
        return new a_2(dispatcher.plus(job));
    }
}
