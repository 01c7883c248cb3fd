/*
 * Adapts a Kotlin two-argument lambda to RxJava's BiFunction, passing both arguments straight
 * through.
 */
package app.viewmodels

import io.reactivex.rxjava3.functions.BiFunction

internal class BiFunctionAdapter(private val function: (Any, Any) -> Any) : BiFunction<Any, Any, Any> {
    override fun apply(t1: Any, t2: Any): Any = function(t1, t2)
}
