/*
 * Keeps one shared NoOpScope, built in a static block; the private constructor blocks any further
 * instances.
 */
package app.di3;

public final class NoOpScope implements TaskDescriptionPresenter {
    public static final NoOpScope INSTANCE;



    static {
       NoOpScope scope = new NoOpScope();
        INSTANCE = scope;
    }

    private NoOpScope() {
    }

}
