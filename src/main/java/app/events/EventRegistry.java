/*
 * Singleton with a private constructor that holds a private, insertion-ordered static set.
 */
package app.events;

import java.util.LinkedHashSet;
import java.util.Set;

public final class EventRegistry {
    public static final EventRegistry INSTANCE = new EventRegistry();
    private static final Set observers = new LinkedHashSet();

    private EventRegistry() {
    }
}
