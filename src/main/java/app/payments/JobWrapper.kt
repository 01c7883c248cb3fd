/*
 * Wraps an e_2 as a U_2: the returned object forwards every member to a single value from b(),
 * made once per createJob call, except H, which reads its result from the flow through t() and
 * then u(). State changes made through the wrapper, such as d, start or registered handlers, all
 * land on that one delegate, while H never consults it.
 */
package app.payments

import Ld.U_2
import Ld.b
import Ld.d0_2
import Ld.u_2
import Ld.w_2
import Od.e_2
import Od.t
import Od.u
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * Each call builds a new wrapper with its own delegate, so two calls on the same flow share no
 * state.
 */
fun e_2.asJob(): U_2 = createJob(this)

private fun createJob(flow: e_2): U_2 {
    val job = b()

    // Every member goes to a fresh job except H, which reads from the flow
    return object : U_2 {
        override fun B(): CancellationException = job.B()

        override suspend fun E0() = job.E0()

        override suspend fun H(): Any? = flow.t().u()

        override fun U0(child: w_2): u_2 = job.U0(child)

        override fun b(): Boolean = job.b()

        override fun b0(handler: (Throwable?) -> Unit): d0_2 = job.b0(handler)

        override fun d(cause: CancellationException?) = job.d(cause)

        override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
            job.fold(initial, operation)

        override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = job.get(key)

        override val key: CoroutineContext.Key<*>
            get() = job.key

        override fun k(): Boolean = job.k()

        override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = job.minusKey(key)

        override fun p() = job.p()

        override fun plus(context: CoroutineContext): CoroutineContext = job.plus(context)

        override fun start(): Boolean = job.start()

        override fun y(
            onCancelling: Boolean,
            invokeImmediately: Boolean,
            handler: (Throwable?) -> Unit
        ): d0_2 = job.y(onCancelling, invokeImmediately, handler)
    }
}
