package app.proto

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs submitted tasks one after another on a thread of its own. */
class TaskQueue(private val executor: ExecutorService = Executors.newSingleThreadExecutor()) {
    fun submit(task: () -> Unit) {
        executor.execute(task)
    }
}
