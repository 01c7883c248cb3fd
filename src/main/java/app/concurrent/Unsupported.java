/*
 * Rejects a resource that Closer cannot handle by throwing IllegalArgumentException with no
 * message.
 */
package app.concurrent;

import org.jetbrains.annotations.NotNull;

public abstract class Unsupported {

    public static void fail(@NotNull Object resource) {
        throw new IllegalArgumentException();
    }

}
