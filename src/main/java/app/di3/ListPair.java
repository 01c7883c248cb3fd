/*
 * Declares a generic pair whose two getters share type T.
 */
package app.di3;

import java.util.List;

public interface ListPair<T> {
    T getFirst();
    T getSecond();
}
