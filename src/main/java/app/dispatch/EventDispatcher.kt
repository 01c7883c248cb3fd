package app.dispatch

import app.sink.EventSink

/** Hands an event to the sink that finishes it. */
object EventDispatcher {
    fun <T> dispatch(event: T, sink: EventSink, block: (T) -> Unit) {
        sink.accept(event, block)
    }
}
