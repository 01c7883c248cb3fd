package app.viewmodels

import id.e_2

/**
 * Wraps a three-argument lambda as e_2, and a forwards its arguments unchanged and returns the
 * result.
 */
private class Function3Adapter<T1, T2, T3, R>(
    private val function: (T1, T2, T3) -> R
) : e_2<T1, T2, T3, R> {

    override fun a(t1: T1, t2: T2, t3: T3): R {
        return function(t1, t2, t3)
    }
}
