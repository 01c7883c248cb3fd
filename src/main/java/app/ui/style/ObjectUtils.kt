/*
 * Null-safe equality and hashing helpers, exposed as static methods to Java callers.
 */
package app.ui.style

import java.util.Objects

object ObjectUtils {

    @JvmStatic
    fun areEqual(first: Any?, second: Any?) = Objects.equals(first, second)

    @JvmStatic
    fun hashValues(vararg values: Any?) = Objects.hash(*values)
}
