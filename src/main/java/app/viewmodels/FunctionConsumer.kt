package app.viewmodels

import id.d_2

/**
 * Adapts a plain lambda to d_2, and accept passes each value straight to function.
 */
private class FunctionConsumer<T>(
    private val function: (T) -> Unit
) : d_2<T> {

    override fun accept(value: T) {
        function(value)
    }
}
