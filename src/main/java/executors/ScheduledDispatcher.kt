/*
 * Runs tasks on a ScheduledThreadPoolExecutor with a fixed thread count. Positive delays go
 * through schedule, and all other delays go through execute. Every task is wrapped in runTask,
 * which logs an Exception. Threads come from newThread, which numbers them per dispatcher and
 * places them in this dispatcher's ThreadGroup.
 */
package executors

import app.core4.toMillis
import app.logging.Log
import app.logging.LogTags
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

internal class ScheduledDispatcher(name: String, maxConcurrentTasks: Int?) : Dispatcher(name) {

    private val threadCounter = AtomicInteger(0)
    private val threadGroup: ThreadGroup
    private val executor: ScheduledExecutorService

    init {
        // A null limit falls back to the processor count, so on an 8-core device the pool gets 8
        // threads.
        val maxThreads = maxConcurrentTasks ?: defaultParallelism
        // Zero or negative limits throw IllegalArgumentException before any thread group or pool
        // is made.
        require(maxThreads >= 1) { "Invalid number of max concurrent tasks: $maxThreads" }
        // Assigned before the pool is built, because the thread factory reads it through this.
        threadGroup = ThreadGroup(name)
        val threadPool = ScheduledThreadPoolExecutor(maxThreads) { r -> newThread(this, name, r) }
        // Core and maximum sizes both equal maxThreads.
        threadPool.setMaximumPoolSize(maxThreads)
        executor = threadPool
    }

    override fun dispatch(delay: Double, task: Task) {
        if (delay > 0.0) {
            val millis = delay.toMillis()
            val dispatcher = this
            executor.schedule(Runnable { runDelayedTask(dispatcher, task) }, millis, TimeUnit.MILLISECONDS)
        } else {
            val dispatcher = this
            executor.execute { runImmediateTask(dispatcher, task) }
        }
    }

    private fun runTask(task: Task) {
        try {
            task.invoke()
        } catch (e: Exception) {
            Log.e(LogTags.executors, "Exception while dispatching task", e)
        }
    }

    companion object {

        private val defaultParallelism: Int = Runtime.getRuntime().availableProcessors()

        private fun newThread(dispatcher: ScheduledDispatcher, name: String, runnable: Runnable): Thread {
            // Ids start at 1, so a dispatcher named io names its first two threads "io (thread-1)"
            // and "io (thread-2)".
            val id = dispatcher.threadCounter.incrementAndGet()
            return Thread(dispatcher.threadGroup, runnable, "$name (thread-$id)")
        }

        private fun runDelayedTask(dispatcher: ScheduledDispatcher, task: Task) {
            dispatcher.runTask(task)
        }

        private fun runImmediateTask(dispatcher: ScheduledDispatcher, task: Task) {
            dispatcher.runTask(task)
        }
    }
}
