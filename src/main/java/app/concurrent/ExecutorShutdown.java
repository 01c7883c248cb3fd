/*
 * Shuts an executor down and blocks until it terminates. The common ForkJoinPool and executors
 * that have already terminated are left untouched. Waiting happens in one-day slices; the first
 * interrupt forces shutdownNow, and the thread's interrupt flag is set again once termination is
 * reached.
 */
package app.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public abstract class ExecutorShutdown {

    public static void shutdownAndAwait(@NotNull ExecutorService executor) {
        // Shutting down the shared common pool would affect every other user of it, so it is
        // skipped.
        if (executor == ForkJoinPool.commonPool()) {
            return;
        }

        boolean terminated = executor.isTerminated();
        if (terminated) {
            return;
        }

        executor.shutdown();

        boolean interrupted = false;

        // Waits until terminated; the first interrupt forces shutdownNow and is restored afterwards.
        while (!terminated) {
            try {
                // awaitTermination returns false when the one-day timeout expires, so the loop
                // simply waits again; there is no overall time limit.
                terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                if (!interrupted) {
                    executor.shutdownNow();
                    interrupted = true;
                }
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
