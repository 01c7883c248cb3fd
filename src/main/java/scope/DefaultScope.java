/*
 * A singleton; the private constructor keeps INSTANCE the only instance.
 */
package scope;

public final class DefaultScope {

    /** Default scope instance */
    public static final DefaultScope INSTANCE = new DefaultScope();

    private DefaultScope() {

    }
}
