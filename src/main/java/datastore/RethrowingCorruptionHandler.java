/*
 * A DataStore CorruptionHandler that never recovers: handleCorruption throws the given
 * CorruptionException unchanged, so DataStore gets the exception instead of replacement data.
 */
package datastore;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;

import kotlin.coroutines.Continuation;

public final class RethrowingCorruptionHandler implements CorruptionHandler {
    @Override
    public Object handleCorruption(CorruptionException ex, Continuation continuation) {
        try {
            throw ex;
        } catch (Throwable undeclared) {
            // rethrow lets this method, whose interface declares no checked exceptions, throw the
            // exception without wrapping it.
            throw rethrow(undeclared);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
