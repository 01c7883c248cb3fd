/*
 * Runs tasks on an Android Handler. The handler is bound either to a new HandlerThread it starts
 * itself or to a looper the caller passes in. Each task runs inside runTask, which logs an
 * Exception instead of letting it escape onto the looper thread.
 */
package executors

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import app.core4.toMillis
import app.logging.Log
import app.logging.LogTags

internal class HandlerDispatcher : Dispatcher {

    private val handler: Handler
    /**
     * Null when built from a caller's looper, because no thread was started here.
     */
    private val thread: HandlerThread?

    constructor(name: String) : super(name) {
        val thread = HandlerThread(name)
        // The thread is started before its looper is read, since a HandlerThread has no looper
        // until it runs.
        thread.start()
        this.handler = Handler(thread.looper)
        this.thread = thread
    }

    constructor(looper: Looper, name: String) : super(name) {
        this.handler = Handler(looper)
        this.thread = null
    }

    override fun dispatch(delay: Double, task: Task) {
        // Zero or negative delays are posted at once; only positive ones are converted to
        // milliseconds and posted delayed.
        if (delay > 0.0) {
            val millis = delay.toMillis()
            val dispatcher = this
            handler.postDelayed({ runDelayedTask(dispatcher, task) }, millis)
        } else {
            val dispatcher = this
            handler.post { runImmediateTask(dispatcher, task) }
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

        private fun runDelayedTask(dispatcher: HandlerDispatcher, task: Task) {
            dispatcher.runTask(task)
        }

        private fun runImmediateTask(dispatcher: HandlerDispatcher, task: Task) {
            dispatcher.runTask(task)
        }
    }
}
