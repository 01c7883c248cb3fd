package sources

import app.proto.TaskQueue
import io.heap.core.api.plugin.contract.Source
import kotlinx.coroutines.runBlocking
import lifecycle.ActivityLifecycle
import lifecycle.AppVisibility
import logging.Logger
import app.state.State
import java.util.Collections
import java.util.Date
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantLock

class SourceManager(private val callbackExecutor: TaskQueue) {
    /**
     * Fair lock, so threads waiting on it acquire it in arrival order.
     */
    private val lock: ReentrantLock = ReentrantLock(true)
    val sourcesByName: MutableMap<String, Source> = mutableMapOf()
    val sourceSet: MutableSet<Source> = Collections.newSetFromMap(WeakHashMap<Source, Boolean>().toMutableMap())
    var currentSource: Source? = null
        private set

    fun registerSource(
        source: Source,
        shouldSetAsCurrentSource: Boolean,
        timestamp: Date,
        currentState: State
    ) {
        // These locals are filled inside the lock and read after it is released, so the source
        // callbacks never run while the lock is held.
        var previousSource: Source? = null
        var replacedSource: Source? = null
        var sourceAlreadyRegistered = false

        lock.runLocked {
            previousSource = sourcesByName[source.name]
            val previousSourceInstance = previousSource
            // A registration counts as a duplicate only when the name maps to an equal source; a
            // different source under the same name replaces the old one.
            if (previousSourceInstance != null && previousSourceInstance == source) {
                Logger.debug("Source ${source.name} is already registered. Ignoring duplicate registration.")
                sourceAlreadyRegistered = true
            } else {
                sourcesByName[source.name] = source
                Logger.debug("Source ${source.name} successfully registered.")

                if (shouldSetAsCurrentSource) {
                    replacedSource = currentSource
                    currentSource = source
                } else if (currentSource?.name == source.name) {
                    replacedSource = currentSource
                    currentSource = null
                }
            }
        }

        // A duplicate registration skips the logging and every callback below.
        if (sourceAlreadyRegistered) return

        replacedSource?.let {
            if (shouldSetAsCurrentSource) {
                Logger.debug("Replaced default source ${it.name} with ${source.name}")
            } else {
                Logger.debug("Removed default source ${it.name} when setting a new non-default source of the same name.")
            }
        }

        // With the default state nothing is recording, so the new source gets no lifecycle
        // callbacks.
        if (currentState == State.default) return

        // Activity and visibility are read on the calling thread, so the queued callback sees them
        // as they were at registration.
        val currentActivity = ActivityLifecycle.currentActivity()
        val appInForeground = AppVisibility.isInForeground()

        // Brings the new source up to date with the current recording state.
        postToCallbackExecutor {
            // The source replaced by name is stopped before its successor starts.
            previousSource?.onStopRecording()
            source.onStartRecording(currentState.options)
            // The session is reported only if it has not yet expired, for example expiration 1000
            // and timestamp 900 starts it, but a timestamp of 1000 does not.
            if (currentState.environment.sessionExpirationTime > timestamp.time) {
                source.onSessionStart(
                    currentState.environment.activeSession.id,
                    timestamp,
                    appInForeground
                )
            }
            if (appInForeground) {
                source.onApplicationForegrounded(timestamp)
            }
            currentActivity?.let { source.onActivityForegrounded(it, timestamp) }
        }
    }

    fun removeSource(name: String, currentState: State) {
        var unregisteredSource: Source? = null

        lock.runLocked {
            // An unknown name yields null, so nothing is logged and the queued stop does nothing.
            unregisteredSource = sourcesByName.remove(name)
            unregisteredSource?.let {
                Logger.debug("Removed source ${it.name}.")
            }
            // The current source is cleared by name even when the name was not in the map.
            if (currentSource?.name == name) {
                currentSource = null
            }
        }

        if (currentState == State.default) return

        postToCallbackExecutor {
            unregisteredSource?.onStopRecording()
        }
    }

    private fun ReentrantLock.runLocked(function: () -> Unit) {
        lock()
        try {
            function()
        } finally {
            // Unlocking in finally releases the lock even if the block throws.
            unlock()
        }
    }

    // Runs the suspending callback to completion on the callback executor.
    private fun postToCallbackExecutor(function: suspend () -> Unit) {
        // runBlocking holds the executor thread until the suspending callback finishes.
        callbackExecutor.post { runBlocking { function() } }
    }
}
