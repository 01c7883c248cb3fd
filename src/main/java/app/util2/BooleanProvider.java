/*
 * A single-method supplier of a boolean value.
 */
package app.util2;

public interface BooleanProvider {
    boolean invoke();
}
