/*
 * Reads Dispatchers.getMain once at class load and returns that same main dispatcher on every
 * getScope call.
 */
package app.text.render;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class AppScope {

    private static final MainCoroutineDispatcher scope = Dispatchers.getMain();

    public static final MainCoroutineDispatcher getScope() {
        return scope;
    }
}
