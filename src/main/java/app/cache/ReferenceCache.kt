package app.cache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import java.util.concurrent.atomic.AtomicReference

internal object ReferenceCache {
    private class CacheEntry(
        val job: Job,
        val value: Any?,
    )

    fun newReference(): AtomicReference<Any?> = AtomicReference(null)

    fun AtomicReference<Any?>.getCachedValue(): Any? = (get() as CacheEntry?)?.value

    /**
     * Publishes a new entry for the current scope, cancels and joins the job of the entry it
     * replaced, then runs [block] with the computed value. The entry is cleared afterwards
     * unless another call has replaced it in the meantime.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T, R> AtomicReference<Any?>.getOrCompute(
        compute: CoroutineScope.() -> T,
        block: suspend (T) -> R,
    ): R = coroutineScope {
        val cacheEntry = CacheEntry(job = coroutineContext.job, value = compute())
        (getAndSet(cacheEntry) as CacheEntry?)?.job?.let { it.cancelAndJoin() }
        try {
            block(cacheEntry.value as T)
        } finally {
            // Clears only if this entry is still published, so a newer call's entry survives.
            compareAndSet(cacheEntry, null)
        }
    }
}
