/*
 * Closes an arbitrary resource according to its type. An AutoCloseable is closed, an
 * ExecutorService is shut down and awaited through ExecutorShutdown, and anything else is rejected
 * through Unsupported. A checked exception thrown by close() propagates unchanged via sneakyThrow.
 */
package app.concurrent;

import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;

public abstract class Closer {

    public static void close(@NotNull Object resource) {
        if (resource instanceof AutoCloseable) {
            try {
                ((AutoCloseable) resource).close();
            } catch (Exception e) {
                // The throw keyword only satisfies the compiler; sneakyThrow throws before it can
                // return anything.
                throw sneakyThrow(e);
            }
        } else if (resource instanceof ExecutorService) {
            ExecutorShutdown.shutdownAndAwait((ExecutorService) resource);
        } else {
            Unsupported.fail(resource);
        }
    }

    // Rethrows a checked exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
