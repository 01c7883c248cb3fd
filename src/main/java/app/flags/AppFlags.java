/*
 * Exposes a single Flag through FLAG; its isEnabled reads a private static field initialized to
 * true.
 */
package app.flags;

public interface AppFlags {
    public static final Flag FLAG = Flag.INSTANCE;

    public static final class Flag {
        static final Flag INSTANCE = new Flag();
        private static boolean enabled = true;

        private Flag() {}

        public final boolean isEnabled() {
            return enabled;
        }
    }
}
