package app.viewmodels

import io.reactivex.rxjava3.functions.Function3

/**
 * Wraps a three-argument lambda as Function3, and a forwards its arguments unchanged and returns the
 * result.
 */
private class Function3Adapter<T1 : Any, T2 : Any, T3 : Any, R : Any>(
    private val function: (T1, T2, T3) -> R
) : Function3<T1, T2, T3, R> {

    override fun apply(t1: T1, t2: T2, t3: T3): R {
        return function(t1, t2, t3)
    }
}
