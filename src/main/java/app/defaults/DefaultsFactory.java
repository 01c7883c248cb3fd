/*
 * Returns a new, empty Koin ParametersHolder on every call.
 */
package app.defaults;

import org.koin.core.parameter.ParametersHolder;

public abstract class DefaultsFactory {
    public static final ParametersHolder create() {
        return new ParametersHolder();
    }
}
