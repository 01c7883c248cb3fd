/*
 * Singleton StateProvider whose provideState passes through to an EmojiFontLoader installed in the
 * static initializer.
 */
package app.text.render;

import W.w1_2;

public final class ThemeHolder implements StateProvider {
    public static final ThemeHolder INSTANCE;
    private static StateProvider fallbackProvider;
    public static final int MAX_LIMIT;

    private ThemeHolder() {
    }

    @Override
    public w1_2 provideState() {
        // Static initialization assigns fallbackProvider before any outside caller can reach
        // INSTANCE.
        return fallbackProvider.provideState();
    }

    static {
        INSTANCE = new ThemeHolder();
        fallbackProvider = new EmojiFontLoader();
        MAX_LIMIT = 8;
    }
}
