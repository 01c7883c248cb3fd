/*
 * Keeps one shared NoOpHub, built in a static block; the private constructor blocks other
 * instances.
 */
package app.di3;

public final class NoOpHub implements TaskDescriptionPresenter {

    public static final NoOpHub INSTANCE;

    static {
        NoOpHub hub = new NoOpHub();
        INSTANCE = hub;
    }

    private NoOpHub() {
    }
}
