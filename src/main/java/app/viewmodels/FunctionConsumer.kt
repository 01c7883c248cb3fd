package app.viewmodels

import io.reactivex.rxjava3.functions.Consumer

/**
 * Adapts a plain lambda to Consumer, and accept passes each value straight to function.
 */
private class FunctionConsumer<T : Any>(
    private val function: (T) -> Unit
) : Consumer<T> {

    override fun accept(value: T) {
        function(value)
    }
}
