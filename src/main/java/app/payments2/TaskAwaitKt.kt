package app.payments2

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Suspends until the task completes and returns it; a task that is already complete is returned
 * directly. When [cancelled] is provided, it is cancelled if this coroutine is cancelled.
 */
suspend fun <T> Task<T>.awaitTask(cancelled: CancellationTokenSource? = null): Task<T> {
    // A completed task returns without suspending.
    if (isComplete) return this
    return suspendCancellableCoroutine { continuation ->
        addOnCompleteListener(
            DirectExecutor,
            object : OnCompleteListener<T> {
                override fun onComplete(task: Task<T>) {
                    // Resumes with the task itself, so callers must inspect success or failure.
                    continuation.resume(task)
                }
            },
        )
        // Cancelling the coroutine also cancels the token source.
        cancelled?.let { source -> continuation.invokeOnCancellation { source.cancel() } }
    }
}
